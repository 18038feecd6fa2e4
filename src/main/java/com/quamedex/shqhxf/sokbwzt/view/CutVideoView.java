package com.quamedex.shqhxf.sokbwzt.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quamedex.shqhxf.sokbwzt.util.VideoFrames;

import java.util.ArrayList;
import java.util.List;

/**
 * Range selector for trimming: a strip of thumbnails with a start and an end handle. Handle
 * positions map linearly from the view's width to 0..duration ms and are reported on every move.
 */
public class CutVideoView extends View {

    public interface Listener {
        void onUpdateTime(int start, int end);
    }

    private static final int FRAME_COUNT = 8;
    private final List<Bitmap> frames = new ArrayList<>();
    private final Paint paint = new Paint();
    private final Rect rect = new Rect();
    private int duration;
    private Listener listener;
    /** Handle positions as fractions of the width. */
    private float start = 0f, end = 1f;
    /** 0 = start handle, 1 = end handle, -1 = none. */
    private int dragging = -1;

    public CutVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void refreshView(String path) {
        frames.clear();
        VideoFrames.loadFrames(path, FRAME_COUNT, new VideoFrames.FrameCallback() {
            @Override
            public void loadItemFrame(Bitmap bitmap) {
                post(() -> {
                    frames.add(bitmap);
                    invalidate();
                });
            }

            @Override
            public void loadOver() {
                postInvalidate();
            }
        });
    }

    public void setListener(int duration, Listener listener) {
        this.duration = duration;
        this.listener = listener;
        report();
    }

    private void report() {
        if (listener != null) {
            listener.onUpdateTime((int) (start * duration), (int) (end * duration));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth(), h = getHeight();
        for (int i = 0; i < frames.size(); i++) {
            rect.set(i * w / FRAME_COUNT, 0, (i + 1) * w / FRAME_COUNT, h);
            canvas.drawBitmap(frames.get(i), null, rect, null);
        }
        paint.setColor(0x99000000);
        canvas.drawRect(0, 0, start * w, h, paint);
        canvas.drawRect(end * w, 0, w, h, paint);
        paint.setColor(Color.WHITE);
        canvas.drawRect(start * w, 0, start * w + 8, h, paint);
        canvas.drawRect(end * w - 8, 0, end * w, h, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() == 0 || duration <= 0) {
            return false;
        }
        float x = Math.max(0f, Math.min(1f, event.getX() / getWidth()));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = Math.abs(x - start) <= Math.abs(x - end) ? 0 : 1;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                if (dragging == 0) {
                    start = Math.min(x, end);
                } else if (dragging == 1) {
                    end = Math.max(x, start);
                }
                if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    dragging = -1;
                }
                invalidate();
                report();
                return true;
        }
        return super.onTouchEvent(event);
    }
}
