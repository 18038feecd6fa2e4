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

import e.i.q.c0;
import e.i.q.u;

public class r {

  public static void j(View view) {
    if (u.Q(view)) {
      u.j0(view);
    } else {
      view.addOnAttachStateChangeListener(
          new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
              v.removeOnAttachStateChangeListener(this);
              u.j0(v);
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
      u.C0(view, a, b, c, d);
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

  public static q e(View view) {
    return f(d(view));
  }

  public static q f(View view) {
    if (view == null) {
      return null;
    }
    if (Build.VERSION.SDK_INT >= 18) {
      return new p(view);
    } else {
      return o_2.c(view);
    }
  }

  public static float g(View view) {
    float elevation = 0f;
    ViewParent viewParent = view.getParent();
    while (viewParent instanceof View) {
      final View parentView = (View) viewParent;
      elevation += u.v(parentView);
      viewParent = viewParent.getParent();
    }
    return elevation;
  }

  public static boolean h(View view) {
    // 1 is the right-to-left layout direction
    return u.A(view) == 1;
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
        new e_2(u.F(view), view.getPaddingTop(), u.E(view), view.getPaddingBottom());
    u.B0(
        view,
        new e.i.q.q() {
          @Override
          public c0 a(View view, c0 insets) {
            return listener.a(view, insets, new e_2(initialPadding));
          }
        });
    j(view);
  }

  public interface d_2 {
    c0 a(View view, c0 insets, e_2 initialPadding);
  }

  public static void a(
      View view,
      AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes,
      final d_2 listener) {
    TypedArray attributes =
        view.getContext().obtainStyledAttributes(attrs, g.d.a.a.l_2.h2, defStyleAttr, defStyleRes);
    final boolean bottomPadding = attributes.getBoolean(g.d.a.a.l_2.i2, false);
    final boolean startPadding = attributes.getBoolean(g.d.a.a.l_2.j2, false);
    final boolean endPadding = attributes.getBoolean(g.d.a.a.l_2.k2, false);
    attributes.recycle();
    b(
        view,
        new d_2() {
          @Override
          public c0 a(
              View view, c0 insets, e_2 initialPadding) {
            if (bottomPadding) {
              initialPadding.d += insets.f();
            }
            boolean isRtl = h(view);
            if (startPadding) {
              if (isRtl) {
                initialPadding.c += insets.g();
              } else {
                initialPadding.a += insets.g();
              }
            }
            if (endPadding) {
              if (isRtl) {
                initialPadding.a += insets.h();
              } else {
                initialPadding.c += insets.h();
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
