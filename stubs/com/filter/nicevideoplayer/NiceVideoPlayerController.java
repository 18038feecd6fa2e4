// Stand-in for NiceVideoPlayerController (not served): gets the player's states in f(int) and,
// while the progress timer runs (k() starts it, a() stops it), calls l() every 300 ms.
package com.filter.nicevideoplayer;

import android.content.Context;
import android.widget.FrameLayout;

public abstract class NiceVideoPlayerController extends FrameLayout {
    public NiceVideoPlayer mNiceVideoPlayer;
    public NiceVideoPlayer b_3;
    private final Runnable tick = new Runnable() {
        public void run() {
            l();
            postDelayed(this, 300);
        }
    };

    public NiceVideoPlayerController(Context context) {
        super(context);
    }

    /** Player state changed. */
    protected abstract void f(int playState);

    /** Progress update. */
    protected abstract void l();

    /** Stop the progress timer. */
    protected void a() {
        removeCallbacks(tick);
    }

    /** Start the progress timer. */
    protected void k() {
        a();
        post(tick);
    }
}
