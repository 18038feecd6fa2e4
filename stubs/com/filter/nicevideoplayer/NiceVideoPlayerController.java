// Stand-in for NiceVideoPlayerController (not served): gets the player's states in onPlayStateChanged(int)
// and, while the progress timer runs, calls updateProgress() every 300 ms.
package com.filter.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class NiceVideoPlayerController extends FrameLayout {
    public NiceVideoPlayer mNiceVideoPlayer;
    private final Runnable tick = new Runnable() {
        public void run() {
            updateProgress();
            postDelayed(this, 300);
        }
    };

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    /** Player state changed. */
    protected abstract void onPlayStateChanged(int playState);

    /** Progress update. */
    protected abstract void updateProgress();

    /** Stop the progress timer. */
    protected void cancelUpdateProgressTimer() {
        removeCallbacks(tick);
    }

    /** Start the progress timer. */
    protected void startUpdateProgressTimer() {
        cancelUpdateProgressTimer();
        post(tick);
    }
}
