// Stand-in for the VideoEffect library's TextSticker (not served): a text in a colour, typeface and
// opacity (A(): 0-255).
package com.marvhong.videoeffect.stickers;

import android.graphics.Canvas;
import android.graphics.Paint;

public class e_2 extends c_2 {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private g_2 typeface;
    private int color;
    private int alpha;

    e_2(String text, float textSize) {
        this.text = text;
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public g_2 E() { return typeface; }

    public int C() { return color; }

    public int A() { return alpha; }

    public void K(g_2 typeface) { this.typeface = typeface; }

    public void J(int color) { this.color = color; }

    public void G(int alpha) { this.alpha = alpha; }

    /** Applies the style to the paint. */
    public void F() {
        if (typeface != null) paint.setTypeface(typeface.b());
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
