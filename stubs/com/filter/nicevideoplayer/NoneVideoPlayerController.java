// Stand-in for the fork's NoneVideoPlayerController (not served): a controller without its own UI.
package com.filter.nicevideoplayer;

import android.content.Context;

public class NoneVideoPlayerController extends NiceVideoPlayerController {
    public NoneVideoPlayerController(Context context) {
        super(context);
    }

    @Override
    protected void onPlayStateChanged(int playState) {}

    @Override
    protected void updateProgress() {}
}
