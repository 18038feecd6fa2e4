/*
 * Stand-in for QMUI arch's SwipeBackLayout (com.qmuiteam:arch, not served): a frame around the
 * screen's content; a drag that starts at the left edge moves the content and, past a third of
 * the width, finishes the activity.
 */
package com.qmuiteam.qmui.arch;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeBackLayout extends FrameLayout {
    private boolean enabled = true;
    private boolean dragging;
    private float downX = -1;

    public SwipeBackLayout(Context context) {
        super(context);
    }

    public void setEnableSwipeBack(boolean enable) {
        enabled = enable;
    }

    private boolean fromEdge(MotionEvent e) {
        return enabled && getChildCount() > 0 && e.getX() < 20 * getResources().getDisplayMetrics().density;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = false;
            downX = fromEdge(e) ? e.getX() : -1;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && downX >= 0
                && e.getX() - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            dragging = true;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = fromEdge(e) ? e.getX() : -1;
            return downX >= 0;
        }
        if (downX < 0) return false;
        float dx = Math.max(0, e.getX() - downX);
        if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            getChildAt(0).setTranslationX(dx);
        } else if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            getChildAt(0).setTranslationX(0);
            downX = -1;
            if (e.getActionMasked() == MotionEvent.ACTION_UP && dx > getWidth() / 3f && getContext() instanceof Activity) {
                ((Activity) getContext()).finish();
            }
        }
        return true;
    }
}
