// Stand-in for the NiceVideoPlayer fork (com.filter.nicevideoplayer, not served): a FrameLayout
// that plays a local file with MediaPlayer on a TextureView and reports its states to the
// controller (-1 error, 2 prepared, 3 playing, 4 paused, 7 completed, 8 video size known).
package com.filter.nicevideoplayer;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;

public class NiceVideoPlayer extends FrameLayout implements TextureView.SurfaceTextureListener {
    private static final int MAX_VOLUME = 15;
    private MediaPlayer mediaPlayer;
    private NiceVideoPlayerController controller;
    private final TextureView textureView;
    private int volume = MAX_VOLUME;
    private int state;
    private boolean looping;

    public NiceVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setController(NiceVideoPlayerController controller) {
        if (this.controller != null) removeView(this.controller);
        this.controller = controller;
        controller.mNiceVideoPlayer = this;
        addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Loop playback when true. */
    public void setLooping(boolean loop) {
        looping = loop;
        if (mediaPlayer != null) mediaPlayer.setLooping(loop);
    }

    public void setUpStart(String path) {
        release();
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setLooping(looping);
        mediaPlayer.setOnPreparedListener(mp -> {
            setState(2);
            mp.start();
            setState(3);
        });
        mediaPlayer.setOnVideoSizeChangedListener((mp, w, h) -> setState(8));
        mediaPlayer.setOnCompletionListener(mp -> setState(7));
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            setState(-1);
            return true;
        });
        try {
            mediaPlayer.setDataSource(path);
            if (textureView.isAvailable()) mediaPlayer.setSurface(new Surface(textureView.getSurfaceTexture()));
            setVolume(volume);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            setState(-1);
        }
    }

    private void setState(int s) {
        state = s;
        if (controller != null) controller.onPlayStateChanged(s);
    }

    public int getVolume() { return volume; }

    /**
     * The maximum is fixed at 15 here, and setVolume turns the level into the player's own gain
     * (for example 15 gives 1.0). NiceVideoPlayer instead reads and sets the system music stream
     * volume through AudioManager.
     */
    public int getMaxVolume() { return MAX_VOLUME; }

    public void setVolume(int v) {
        volume = v;
        if (mediaPlayer != null) mediaPlayer.setVolume(v / (float) MAX_VOLUME, v / (float) MAX_VOLUME);
    }

    public boolean isPlaying() { return state == 3; }

    /** Buffering while playing: never the case for a local file. */
    public boolean isBufferingPlaying() { return false; }

    public void restart() {
        if (mediaPlayer != null && (state == 4 || state == 7 || state == 2)) {
            mediaPlayer.start();
            setState(3);
        }
    }

    public void pause() {
        if (mediaPlayer != null && state == 3) {
            mediaPlayer.pause();
            setState(4);
        }
    }

    public long getDuration() { return mediaPlayer != null && state > 0 ? mediaPlayer.getDuration() : 0; }

    public long getCurrentPosition() { return mediaPlayer != null && state > 0 ? mediaPlayer.getCurrentPosition() : 0; }

    public void seekTo(long ms) { if (mediaPlayer != null && state > 0) mediaPlayer.seekTo((int) ms); }

    public int getVideoWidth() { return mediaPlayer != null ? mediaPlayer.getVideoWidth() : 0; }

    public int getVideoHeight() { return mediaPlayer != null ? mediaPlayer.getVideoHeight() : 0; }

    /** Release the player. */
    public void release() {
        if (controller != null) controller.cancelUpdateProgressTimer();
        if (mediaPlayer != null) mediaPlayer.release();
        mediaPlayer = null;
        state = 0;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture st, int w, int h) {
        if (mediaPlayer != null) mediaPlayer.setSurface(new Surface(st));
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture st, int w, int h) {}

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture st) {
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture st) {}
}
