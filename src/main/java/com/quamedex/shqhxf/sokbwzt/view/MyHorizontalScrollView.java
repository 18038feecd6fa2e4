package com.quamedex.shqhxf.sokbwzt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

/**
 * HorizontalScrollView that reports the user's scrolling (touch, then fling, then IDLE once it stops).
 * Scrolls made from code (smoothScrollTo) are not reported.
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
    public enum ScrollType { IDLE, TOUCH_SCROLL, FLING }

    public interface ScrollViewListener {
        void onScrollChanged(ScrollType scrollType, int scrollX);
    }

    private ScrollViewListener listener;
    private boolean touching;
    private boolean userScroll;
    private int lastX = -1;
    private final Runnable idleCheck = new Runnable() {
        public void run() {
            if (getScrollX() == lastX) {
                userScroll = false;
                if (listener != null) listener.onScrollChanged(ScrollType.IDLE, getScrollX());
            } else {
                lastX = getScrollX();
                postDelayed(this, 50);
            }
        }
    };

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewListener(ScrollViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            touching = userScroll = true;
            removeCallbacks(idleCheck);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            lastX = -1;
            postDelayed(idleCheck, 50);
        }
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (userScroll && listener != null) {
            listener.onScrollChanged(touching ? ScrollType.TOUCH_SCROLL : ScrollType.FLING, l);
        }
    }
}
