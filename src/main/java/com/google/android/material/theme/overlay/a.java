package com.google.android.material.theme.overlay;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class a {

  /**
   * Order matters: obtainAndroidThemeOverlayId() reads android:theme by index 0 and the theme attribute by index 1.
   */
  private static final int[] ANDROID_THEME_OVERLAY_ATTRS =
      new int[] {
        android.R.attr.theme,
        R.attr.theme
      };
  private static final int[] MATERIAL_THEME_OVERLAY_ATTR = new int[] {R.attr.materialThemeOverlay};

  /**
   * Returns the android:theme resource id from attrs, or the theme id when that is absent; 0 when
   * neither is set.
   */
  private static int obtainAndroidThemeOverlayId(Context context, AttributeSet attrs) {
    final TypedArray themeOverlayAttributes = context.obtainStyledAttributes(attrs, ANDROID_THEME_OVERLAY_ATTRS);
    final int themeOverlayId = themeOverlayAttributes.getResourceId(0, 0);
    final int appThemeId = themeOverlayAttributes.getResourceId(1, 0);
    themeOverlayAttributes.recycle();
    return themeOverlayId == 0 ? appThemeId : themeOverlayId;
  }

  /**
   * Resolves materialThemeOverlay through attrs, defStyleAttr and defStyleRes; 0 when no style supplies it.
   */
  private static int obtainMaterialThemeOverlayId(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    final TypedArray themeOverlayAttributes =
        context.obtainStyledAttributes(attrs, MATERIAL_THEME_OVERLAY_ATTR, defStyleAttr, defStyleRes);

    final int materialThemeOverlayId = themeOverlayAttributes.getResourceId(0, 0);
    themeOverlayAttributes.recycle();
    return materialThemeOverlayId;
  }

  public static Context wrap(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    int materialThemeOverlayId = obtainMaterialThemeOverlayId(context, attrs, defStyleAttr, defStyleRes);
    // A ContextThemeWrapper whose theme resource id already equals this id is returned as is, not wrapped again.
    final boolean shouldApplyMaterialOverlayTheme =
        !(context instanceof ContextThemeWrapper)
            || ((ContextThemeWrapper) context).getThemeResId() != materialThemeOverlayId;
    if (materialThemeOverlayId != 0 && shouldApplyMaterialOverlayTheme) {
      Context contextThemeWrapper = new ContextThemeWrapper(context, materialThemeOverlayId);

      // the overlay id is read from the original context's attributes
      final int themeOverlayId = obtainAndroidThemeOverlayId(context, attrs);
      if (themeOverlayId != 0) {
        // force=true lets the android:theme overlay override values set by the material overlay.
        contextThemeWrapper.getTheme().applyStyle(themeOverlayId, true);
      }
      return contextThemeWrapper;
    }

    return context;
  }
}
