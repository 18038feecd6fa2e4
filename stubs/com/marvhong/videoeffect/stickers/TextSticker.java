// Stand-in for the VideoEffect library's TextSticker (not served): a text in a colour, typeface and
// opacity (getAlpha(): 0-255).
package com.marvhong.videoeffect.stickers;

import android.graphics.Canvas;
import android.graphics.Paint;

public class TextSticker extends Sticker {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private TypefaceItem typeface;
    private int color;
    private int alpha;

    TextSticker(String text, float textSize) {
        this.text = text;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public TypefaceItem getTypeface() { return typeface; }

    public int getTextColor() { return color; }

    public int getAlpha() { return alpha; }

    public void setTypeface(TypefaceItem typeface) { this.typeface = typeface; }

    public void setTextColor(int color) { this.color = color; }

    public void setAlpha(int alpha) { this.alpha = alpha; }

    /** Applies the style to the paint. */
    public void applyStyle() {
        if (typeface != null) paint.setTypeface(typeface.getTypeface());
        paint.setColor(color);
        paint.setAlpha(alpha);
    }

    @Override
    float width() { return paint.measureText(text); }

    @Override
    float height() { return paint.getTextSize() * 1.2f; }

    @Override
    void draw(Canvas canvas) {
        canvas.drawText(text, x, y + paint.getTextSize() / 3, paint);
    }
}
