package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;

public class r {

  public static void requestApplyInsetsWhenAttached(View view) {
    if (ViewCompat.isAttachedToWindow(view)) {
      ViewCompat.requestApplyInsets(view);
    } else {
      view.addOnAttachStateChangeListener(
          new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
              v.removeOnAttachStateChangeListener(this);
              ViewCompat.requestApplyInsets(v);
            }

            @Override
            public void onViewDetachedFromWindow(View v) {}
          });
    }
  }

  public static class RelativePadding {
    public int start;
    public int top;
    public int end;
    public int bottom;

    public RelativePadding(int left, int top, int right, int bottom) {
      this.start = left;
      this.top = top;
      this.end = right;
      this.bottom = bottom;
    }

    public RelativePadding(RelativePadding other) {
      this.start = other.start;
      this.top = other.top;
      this.end = other.end;
      this.bottom = other.bottom;
    }

    public void applyToView(View view) {
      ViewCompat.setPaddingRelative(view, start, top, end, bottom);
    }
  }

  public static ViewGroup getContentView(View view) {
    if (view == null) {
      return null;
    }
    View rootView = view.getRootView();
    ViewGroup contentView = rootView.findViewById(android.R.id.content);
    if (contentView != null) {
      return contentView;
    } else if (rootView != view && rootView instanceof ViewGroup) {
      return (ViewGroup) rootView;
    } else {
      return null;
    }
  }

  public static ViewOverlayImpl getContentViewOverlay(View view) {
    return getOverlay(getContentView(view));
  }

  public static ViewOverlayImpl getOverlay(View view) {
    if (view == null) {
      return null;
    }
    if (Build.VERSION.SDK_INT >= 18) {
      return new ViewOverlayApi18(view);
    } else {
      return ViewOverlayApi14.createFrom(view);
    }
  }

  public static float getParentAbsoluteElevation(View view) {
    float elevation = 0f;
    ViewParent viewParent = view.getParent();
    while (viewParent instanceof View) {
      final View parentView = (View) viewParent;
      elevation += ViewCompat.getElevation(parentView);
      viewParent = viewParent.getParent();
    }
    return elevation;
  }

  public static boolean isLayoutRtl(View view) {
    return ViewCompat.getLayoutDirection(view) == ViewCompat.LAYOUT_DIRECTION_RTL;
  }

  public static float dpToPx(Context context, int dp) {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  public static PorterDuff.Mode parseTintMode(int tintMode, PorterDuff.Mode defaultMode) {
    switch (tintMode) {
      case 3:
        return PorterDuff.Mode.SRC_OVER;
      case 5:
        return PorterDuff.Mode.SRC_IN;
      case 9:
        return PorterDuff.Mode.SRC_ATOP;
      case 14:
        return PorterDuff.Mode.MULTIPLY;
      case 15:
        return PorterDuff.Mode.SCREEN;
      case 16:
        return PorterDuff.Mode.ADD;
      default:
        return defaultMode;
    }
  }

  public static void doOnApplyWindowInsets(View view, final OnApplyWindowInsetsListener listener) {
    final RelativePadding initialPadding =
        new RelativePadding(ViewCompat.getPaddingStart(view), view.getPaddingTop(), ViewCompat.getPaddingEnd(view), view.getPaddingBottom());
    ViewCompat.setOnApplyWindowInsetsListener(
        view,
        new androidx.core.view.OnApplyWindowInsetsListener() {
          @Override
          public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
            return listener.onApplyWindowInsets(view, insets, new RelativePadding(initialPadding));
          }
        });
    requestApplyInsetsWhenAttached(view);
  }

  public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets, RelativePadding initialPadding);
  }

  public static void doOnApplyWindowInsets(
      View view,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes,
      final OnApplyWindowInsetsListener listener) {
    TypedArray attributes =
        view.getContext().obtainStyledAttributes(attrs, com.google.android.material.R.styleable.Insets, defStyleAttr, defStyleRes);
    final boolean bottomPadding = attributes.getBoolean(com.google.android.material.R.styleable.Insets_paddingBottomSystemWindowInsets, false);
    final boolean startPadding = attributes.getBoolean(com.google.android.material.R.styleable.Insets_paddingLeftSystemWindowInsets, false);
    final boolean endPadding = attributes.getBoolean(com.google.android.material.R.styleable.Insets_paddingRightSystemWindowInsets, false);
    attributes.recycle();
    doOnApplyWindowInsets(
        view,
        new OnApplyWindowInsetsListener() {
          @Override
          public WindowInsetsCompat onApplyWindowInsets(
              View view, WindowInsetsCompat insets, RelativePadding initialPadding) {
            if (bottomPadding) {
              initialPadding.bottom += insets.getSystemWindowInsetBottom();
            }
            boolean isRtl = isLayoutRtl(view);
            if (startPadding) {
              if (isRtl) {
                initialPadding.end += insets.getSystemWindowInsetLeft();
              } else {
                initialPadding.start += insets.getSystemWindowInsetLeft();
              }
            }
            if (endPadding) {
              if (isRtl) {
                initialPadding.start += insets.getSystemWindowInsetRight();
              } else {
                initialPadding.end += insets.getSystemWindowInsetRight();
              }
            }

            initialPadding.applyToView(view);

            if (listener != null) {
              return listener.onApplyWindowInsets(view, insets, initialPadding);
            }
            return insets;
          }
        });
  }
}
