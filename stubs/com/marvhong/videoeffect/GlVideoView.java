// Stand-in for the VideoEffect library's GlVideoView (GL renderer, not rebuilt): a GLSurfaceView
// that shows nothing; it hands the player a SurfaceTexture and keeps the chosen filter.
package com.marvhong.videoeffect;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

public class GlVideoView extends GLSurfaceView {
    private GlFilter filter;

    public GlVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Calls back with a SurfaceTexture for the player. */
    public void requestSurface(SurfaceCallback callback) {
        post(() -> callback.onSurfaceCreated(new SurfaceTexture(0)));
    }

    public void setFilter(GlFilter filter) {
        this.filter = filter;
    }
}
