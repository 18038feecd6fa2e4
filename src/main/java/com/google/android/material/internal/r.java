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

  public static void j(View view) {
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

  public static class e_2 {
    public int a;
    public int b;
    public int c;
    public int d;

    public e_2(int left, int top, int right, int bottom) {
      this.a = left;
      this.b = top;
      this.c = right;
      this.d = bottom;
    }

    public e_2(e_2 other) {
      this.a = other.a;
      this.b = other.b;
      this.c = other.c;
      this.d = other.d;
    }

    public void a(View view) {
      ViewCompat.setPaddingRelative(view, a, b, c, d);
    }
  }

  public static ViewGroup d(View view) {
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

  public static ViewOverlayImpl e(View view) {
    return f(d(view));
  }

  public static ViewOverlayImpl f(View view) {
    if (view == null) {
      return null;
    }
    if (Build.VERSION.SDK_INT >= 18) {
      return new ViewOverlayApi18(view);
    } else {
      return ViewOverlayApi14.createFrom(view);
    }
  }

  public static float g(View view) {
    float elevation = 0f;
    ViewParent viewParent = view.getParent();
    while (viewParent instanceof View) {
      final View parentView = (View) viewParent;
      elevation += ViewCompat.getElevation(parentView);
      viewParent = viewParent.getParent();
    }
    return elevation;
  }

  public static boolean h(View view) {
    // 1 is the right-to-left layout direction
    return ViewCompat.getLayoutDirection(view) == 1;
  }

  public static float c(Context context, int dp) {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
  }

  public static PorterDuff.Mode i(int tintMode, PorterDuff.Mode defaultMode) {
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

  public static void b(View view, final d_2 listener) {
    final e_2 initialPadding =
        new e_2(ViewCompat.getPaddingStart(view), view.getPaddingTop(), ViewCompat.getPaddingEnd(view), view.getPaddingBottom());
    ViewCompat.setOnApplyWindowInsetsListener(
        view,
        new androidx.core.view.OnApplyWindowInsetsListener() {
          @Override
          public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
            return listener.a(view, insets, new e_2(initialPadding));
          }
        });
    j(view);
  }

  public interface d_2 {
    WindowInsetsCompat a(View view, WindowInsetsCompat insets, e_2 initialPadding);
  }

  public static void a(
      View view,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes,
      final d_2 listener) {
    TypedArray attributes =
        view.getContext().obtainStyledAttributes(attrs, com.google.android.material.R.styleable.Insets, defStyleAttr, defStyleRes);
    final boolean bottomPadding = attributes.getBoolean(com.google.android.material.R.styleable.Insets_paddingBottomSystemWindowInsets, false);
    final boolean startPadding = attributes.getBoolean(com.google.android.material.R.styleable.Insets_paddingLeftSystemWindowInsets, false);
    final boolean endPadding = attributes.getBoolean(com.google.android.material.R.styleable.Insets_paddingRightSystemWindowInsets, false);
    attributes.recycle();
    b(
        view,
        new d_2() {
          @Override
          public WindowInsetsCompat a(
              View view, WindowInsetsCompat insets, e_2 initialPadding) {
            if (bottomPadding) {
              initialPadding.d += insets.getSystemWindowInsetBottom();
            }
            boolean isRtl = h(view);
            if (startPadding) {
              if (isRtl) {
                initialPadding.c += insets.getSystemWindowInsetLeft();
              } else {
                initialPadding.a += insets.getSystemWindowInsetLeft();
              }
            }
            if (endPadding) {
              if (isRtl) {
                initialPadding.a += insets.getSystemWindowInsetRight();
              } else {
                initialPadding.c += insets.getSystemWindowInsetRight();
              }
            }

            initialPadding.a(view);

            if (listener != null) {
              return listener.a(view, insets, initialPadding);
            }
            return insets;
          }
        });
  }
}
