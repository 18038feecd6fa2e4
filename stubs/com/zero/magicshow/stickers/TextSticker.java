/* Stand-in for the sticker part of the MagicShow fork (com.zero.magicshow.stickers, not served): e_2 = a text sticker.
 * J sets the typeface, E fits the text size again, I sets the colour, F the alpha (0..255); D and A read them back. */
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class e_2 extends c_2 {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private Typeface typeface;
    private int alpha;

    e_2(String text, int color, Typeface typeface, int alpha, float textSize) {
        this.text = text;
        paint.setTextSize(textSize);
        I(color);
        J(typeface);
        F(alpha);
        E();
    }

    public void J(Typeface typeface) {
        this.typeface = typeface;
        paint.setTypeface(typeface);
    }

    public void E() {
        paint.getTextBounds(text, 0, text.length(), bounds);
    }

    public void I(int color) {
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    public void F(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    public Typeface D() {
        return typeface;
    }

    public int A() {
        return alpha;
    }

    @Override
    int width() {
        return bounds.width();
    }

    @Override
    int height() {
        return bounds.height();
    }

    @Override
    void draw(Canvas canvas) {
        canvas.drawText(text, -bounds.exactCenterX(), -bounds.exactCenterY(), paint);
    }
}
