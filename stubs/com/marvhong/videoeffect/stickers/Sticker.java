// Stand-in for the VideoEffect library's Sticker (not served): something drawn on the StickerView
// around a centre point.
package com.marvhong.videoeffect.stickers;

import android.graphics.Canvas;

public abstract class Sticker {
    float x;
    float y;

    abstract float width();

    abstract float height();

    abstract void draw(Canvas canvas);

    boolean contains(float px, float py) {
        return Math.abs(px - x) <= width() / 2 && Math.abs(py - y) <= height() / 2;
    }
}
