/*
 * Stand-in for the camera engine of the MagicShow camera fork (not served; a device): no camera
 * hardware, it keeps the flash state, answers focus requests and hands the view's current frame to
 * the shutter listener on a worker thread.
 */
package com.zero.magicshow.core.camera;

import com.zero.magicshow.core.widget.MagicCameraView2;

public class CameraEngine2 {
    private final MagicCameraView2 view;
    private boolean flashOn;

    public CameraEngine2(MagicCameraView2 view) {
        this.view = view;
    }

    /** Touch focus at (x, y) of a w x h focus area; done runs once focused. */
    public void focusOnTouch(int w, int h, float x, float y, Runnable done) {
        view.postDelayed(done, 300);
    }

    /** Flash on or off; a front camera has none. Returns the state now in force. */
    public boolean setFlashOn(boolean on) {
        flashOn = on && view.isBackCamera();
        return flashOn;
    }

    public boolean isFlashOn() {
        return flashOn;
    }

    /** Shutter: the frame goes to the view's take-photo listener off the UI thread. */
    public void takePhoto() {
        new Thread(view::deliverPhoto).start();
    }
}
