/* Stand-in for the sticker part of the MagicShow fork (com.zero.magicshow.stickers, not served): a sticker
 * placed on a StickerView, its centre at (x, y). */
package com.zero.magicshow.stickers;

import android.graphics.Canvas;

public abstract class Sticker {
    float x, y;

    abstract int width();

    abstract int height();

    /** Draws the sticker centred at (0, 0). */
    abstract void draw(Canvas canvas);

    boolean contains(float px, float py) {
        return Math.abs(px - x) <= width() / 2f && Math.abs(py - y) <= height() / 2f;
    }
}
