/* Stand-in for the sticker part of the MagicShow fork (com.zero.magicshow.stickers, not served): a layer of stickers
 * over a picture. A touch picks the top sticker under the finger (reported to the OnCheckStickerListener) and drags it; a locked
 * view ignores touches. createBitmap() renders the stickers on a transparent bitmap of the view's size. */
package com.zero.magicshow.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class StickerView extends View {
    public interface OnCheckStickerListener {
        void onCheckSticker(Sticker sticker);
    }

    private final List<Sticker> stickers = new ArrayList<>();
    private Sticker current;
    private boolean locked;
    private OnCheckStickerListener listener;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    void addSticker(Sticker sticker) {
        sticker.x = getWidth() / 2f;
        sticker.y = getHeight() / 2f;
        stickers.add(sticker);
        current = sticker;
        invalidate();
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    public void setOnCheckStickerListener(OnCheckStickerListener listener) {
        this.listener = listener;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        drawStickers(new Canvas(bitmap));
        return bitmap;
    }

    private void drawStickers(Canvas canvas) {
        for (Sticker sticker : stickers) {
            canvas.save();
            canvas.translate(sticker.x, sticker.y);
            sticker.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawStickers(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (locked) return false;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            current = null;
            for (int i = stickers.size() - 1; i >= 0 && current == null; i--) {
                if (stickers.get(i).contains(event.getX(), event.getY())) current = stickers.get(i);
            }
            if (listener != null && current != null) listener.onCheckSticker(current);
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && current != null) {
            current.x += event.getX() - lastX;
            current.y += event.getY() - lastY;
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return current != null;
    }
}
