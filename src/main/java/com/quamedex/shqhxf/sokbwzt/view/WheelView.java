package com.quamedex.shqhxf.sokbwzt.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * Horizontal picker of text items: a tap selects an item (shown larger and brighter) and reports its index.
 */
public class WheelView extends LinearLayout {
    public interface OnWheelItemSelectedListener {
        void onWheelItemSelected(int index);
    }

    private OnWheelItemSelectedListener listener;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setItems(List<String> items) {
        removeAllViews();
        for (int i = 0; i < items.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(items.get(i));
            tv.setGravity(Gravity.CENTER);
            final int index = i;
            tv.setOnClickListener(v -> {
                selectIndex(index);
                if (listener != null) listener.onWheelItemSelected(index);
            });
            addView(tv, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    public void selectIndex(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            tv.setSelected(i == index);
            tv.setTextSize(i == index ? 20 : 15);
            tv.setTextColor(i == index ? Color.WHITE : Color.GRAY);
        }
    }

    public void setOnWheelItemSelectedListener(OnWheelItemSelectedListener listener) {
        this.listener = listener;
    }
}
