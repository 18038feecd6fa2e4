/*
 * Stand-in for MagicCameraView2 of the MagicShow camera fork (not served; a GL camera preview): with
 * no camera it shows a plain test scene (cool for the back camera, warm for the front one) of the
 * preview's size and ratio, through the live filter's colour matrix; the shutter hands back that
 * frame as a Bitmap, lit up when the flash is on.
 */
package com.zero.magicshow.core.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

import com.zero.magicshow.core.camera.CameraEngine2;
import com.zero.magicshow.core.filter.utils.MagicFilterType;

public class MagicCameraView2 extends View {
    public interface TakePhotoListener {
        void onTakePhoto(Bitmap bitmap);
    }

    private final CameraEngine2 cameraEngine2 = new CameraEngine2(this);
    private boolean backCamera = true;
    private float ratio;
    private MagicFilterType filter = MagicFilterType.NONE;
    private TakePhotoListener takePhotoListener;

    public MagicCameraView2(Context context) {
        super(context);
    }

    public void setZOrderOnTop(boolean onTop) {
    }

    /** Preview height over width. */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        requestLayout();
    }

    public void setIsBackCamera(boolean back) {
        backCamera = back;
        invalidate();
    }

    public boolean isBackCamera() {
        return backCamera;
    }

    /** Runs once the (stand-in) renderer is ready, i.e. after the view is attached. */
    public void setInitFilterListener(Runnable listener) {
        post(listener);
    }

    public void setTakePhotoListener(TakePhotoListener listener) {
        takePhotoListener = listener;
    }

    public void setFilter(MagicFilterType type) {
        filter = type;
        invalidate();
    }

    public MagicFilterType getFilter() {
        return filter;
    }

    /** Switches front/back; returns true when the front camera is now in use. */
    public boolean switchCamera() {
        backCamera = !backCamera;
        cameraEngine2.setFlashOn(false);
        invalidate();
        return !backCamera;
    }

    public CameraEngine2 getCameraEngine2() {
        return cameraEngine2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = ratio > 0 ? Math.min((int) (w * ratio), MeasureSpec.getSize(heightMeasureSpec)) : MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(filtered(sceneColor()));
    }

    /** The live filter's colour matrix applied to a colour. */
    private int filtered(int color) {
        if (filter == MagicFilterType.NONE) return color;
        float[] m = filter.colorMatrix().getArray();
        int[] c = {Color.red(color), Color.green(color), Color.blue(color), Color.alpha(color)};
        int[] out = new int[4];
        for (int i = 0; i < 4; i++) {
            float v = m[i * 5 + 4];
            for (int j = 0; j < 4; j++) v += m[i * 5 + j] * c[j];
            out[i] = Math.max(0, Math.min(255, Math.round(v)));
        }
        return Color.argb(out[3], out[0], out[1], out[2]);
    }

    private int sceneColor() {
        int color = backCamera ? Color.rgb(40, 110, 160) : Color.rgb(190, 120, 80);
        if (cameraEngine2.isFlashOn()) {
            color = Color.rgb(Math.min(255, Color.red(color) + 60), Math.min(255, Color.green(color) + 60), Math.min(255, Color.blue(color) + 60));
        }
        return color;
    }

    /** Renders the current frame (preview size) and hands it to the listener. */
    public void deliverPhoto() {
        Bitmap frame = Bitmap.createBitmap(Math.max(1, getWidth()), Math.max(1, getHeight()), Bitmap.Config.ARGB_8888);
        frame.eraseColor(filtered(sceneColor()));
        if (takePhotoListener != null) takePhotoListener.onTakePhoto(frame);
    }
}
