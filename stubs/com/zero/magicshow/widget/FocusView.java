/*
 * Stand-in for the tap-to-focus ring of the MagicShow camera fork's layout (not served): a square
 * ring shown centred on the touch point until focusing is done.
 */
package com.zero.magicshow.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class FocusView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4);
        paint.setColor(Color.YELLOW);
        setVisibility(INVISIBLE);
    }

    /** Shows the ring centred on (x, y) of the parent. */
    public void showFocus(float x, float y) {
        setX(x - getWidth() / 2f);
        setY(y - getHeight() / 2f);
        setVisibility(VISIBLE);
    }

    /** Focus done: the ring goes away shortly after. */
    public void focusDone() {
        postDelayed(() -> setVisibility(INVISIBLE), 500);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawRect(2, 2, getWidth() - 2, getHeight() - 2, paint);
    }
}
