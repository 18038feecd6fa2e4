// Stand-in for the VideoEffect library's surface callback (not served): gives the SurfaceTexture
// the player draws into.
package com.marvhong.videoeffect;

import android.graphics.SurfaceTexture;

public interface SurfaceCallback {
    void onSurfaceCreated(SurfaceTexture surface);
}
