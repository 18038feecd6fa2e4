/*
 * Stand-in for the countdown label of the MagicShow camera fork's layout (not served): shows the
 * set delay, counts it down second by second and then calls the listener.
 */
package com.zero.magicshow.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CountDownTextView extends AppCompatTextView {
    private Runnable listener;
    private String second = "";

    public CountDownTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The delay label; "" shows nothing. */
    public void setSecond(String second) {
        this.second = second;
        setText(second.isEmpty() ? "" : second + "s");
    }

    public void setListener(Runnable listener) {
        this.listener = listener;
    }

    /** Counts down from seconds, then calls the listener. */
    public void startCountDown(int seconds) {
        setText(String.valueOf(seconds));
        postDelayed(() -> {
            if (seconds > 1) {
                startCountDown(seconds - 1);
            } else {
                setSecond(second);
                if (listener != null) listener.run();
            }
        }, 1000);
    }
}
