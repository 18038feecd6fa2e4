// Stand-in for the VideoEffect library's StickerView (not served): shows the stickers over the
// video, lets the user pick and drag one (unless locked), and createBitmap() renders them into a bitmap of the
// view's size for the export overlay.
package com.marvhong.videoeffect.stickers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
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
    private final Paint frame = new Paint();
    private Sticker current;
    private OnCheckStickerListener listener;
    private boolean locked;
    private float lastX, lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        frame.setStyle(Paint.Style.STROKE);
        frame.setColor(Color.WHITE);
        frame.setStrokeWidth(2);
    }

    public void setOnCheckStickerListener(OnCheckStickerListener listener) {
        this.listener = listener;
    }

    public Sticker getCurrentSticker() {
        return current;
    }

    /** True when no sticker was added. */
    public boolean isNoneSticker() {
        return stickers.isEmpty();
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
        invalidate();
    }

    void add(Sticker sticker) {
        sticker.x = getWidth() / 2f;
        sticker.y = getHeight() / 2f;
        stickers.add(sticker);
        select(sticker);
    }

    private void select(Sticker sticker) {
        current = sticker;
        if (listener != null) listener.onCheckSticker(sticker);
        invalidate();
    }

    /** The stickers alone, drawn at the view's size. */
    public Bitmap createBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (Sticker sticker : stickers) sticker.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Sticker sticker : stickers) sticker.draw(canvas);
        if (current != null && !locked) {
            canvas.drawRect(current.x - current.width() / 2, current.y - current.height() / 2,
                    current.x + current.width() / 2, current.y + current.height() / 2, frame);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (locked) return false;
        if (e.getAction() == MotionEvent.ACTION_DOWN) {
            for (int i = stickers.size() - 1; i >= 0; i--) {
                if (stickers.get(i).contains(e.getX(), e.getY())) {
                    select(stickers.get(i));
                    break;
                }
            }
        } else if (e.getAction() == MotionEvent.ACTION_MOVE && current != null) {
            current.x += e.getX() - lastX;
            current.y += e.getY() - lastY;
            invalidate();
        }
        lastX = e.getX();
        lastY = e.getY();
        return true;
    }
}
