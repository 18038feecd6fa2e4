package com.google.android.material.theme.a;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.view.ContextThemeWrapper;

import com.google.android.material.R;

public class a {

  /**
   * Order matters: a() reads android:theme by index 0 and b.N by index 1.
   */
  private static final int[] a =
      new int[] {
        android.R.attr.theme,
        R.attr.theme
      };
  private static final int[] b_3 = new int[] {R.attr.materialThemeOverlay};

  /**
   * Returns the android:theme resource id from attrs, or the b.N id when that is absent; 0 when
   * neither is set.
   */
  private static int a(Context context, AttributeSet attrs) {
    final TypedArray themeOverlayAttributes = context.obtainStyledAttributes(attrs, a);
    final int themeOverlayId = themeOverlayAttributes.getResourceId(0, 0);
    final int appThemeId = themeOverlayAttributes.getResourceId(1, 0);
    themeOverlayAttributes.recycle();
    return themeOverlayId == 0 ? appThemeId : themeOverlayId;
  }

  /**
   * Resolves b.A through attrs, defStyleAttr and defStyleRes; 0 when no style supplies it.
   */
  private static int b(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    int[] attr;

    final TypedArray themeOverlayAttributes;

    attr = b_3;
    themeOverlayAttributes =
        context.obtainStyledAttributes(attrs, attr, defStyleAttr, defStyleRes);

    final int materialThemeOverlayId = themeOverlayAttributes.getResourceId(0, 0);
    themeOverlayAttributes.recycle();
    return materialThemeOverlayId;
  }

  public static Context c(
      Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    int materialThemeOverlayId = b(context, attrs, defStyleAttr, defStyleRes);
    // A d_2 context whose c() already equals this id is returned as is, not wrapped again.
    final boolean shouldApplyMaterialOverlayTheme =
        !(context instanceof ContextThemeWrapper)
            || ((ContextThemeWrapper) context).getThemeResId() != materialThemeOverlayId;
    if (materialThemeOverlayId != 0 && shouldApplyMaterialOverlayTheme) {
      Context contextThemeWrapper = new ContextThemeWrapper(context, materialThemeOverlayId);

      // the overlay id is read from the original context's attributes
      final int themeOverlayId = a(context, attrs);
      if (themeOverlayId != 0) {
        // force=true lets the android:theme overlay override values set by the material overlay.
        contextThemeWrapper.getTheme().applyStyle(themeOverlayId, true);
      }
      return contextThemeWrapper;
    }

    return context;
  }
}
