/* Stand-in for the sticker part of the MagicShow fork (com.zero.magicshow.stickers, not served): a text sticker.
 * setTypeface, resizeText (fits the text size again), setTextColor and setAlpha (0..255); getTypeface and getAlpha read them back. */
package com.zero.magicshow.stickers;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class TextSticker extends Sticker {
    private final String text;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect bounds = new Rect();
    private Typeface typeface;
    private int alpha;

    TextSticker(String text, int color, Typeface typeface, int alpha, float textSize) {
        this.text = text;
        paint.setTextSize(textSize);
        setTextColor(color);
        setTypeface(typeface);
        setAlpha(alpha);
        resizeText();
    }

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
        paint.setTypeface(typeface);
    }

    public void resizeText() {
        paint.getTextBounds(text, 0, text.length(), bounds);
    }

    public void setTextColor(int color) {
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        paint.setAlpha(alpha);
    }

    public Typeface getTypeface() {
        return typeface;
    }

    public int getAlpha() {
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
