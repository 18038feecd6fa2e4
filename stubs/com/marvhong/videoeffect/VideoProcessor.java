// Stand-in for the VideoEffect library's GPU video processor (not served): start() re-encodes the
// source with the chosen filter through the system ffmpeg on a worker thread; cancel() cancels.
package com.marvhong.videoeffect;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

public class VideoProcessor {
    public interface Listener {
        void onProgress(double progress);

        void onFailed(Exception exception);

        void onCompleted();
    }

    private final ExportSettings settings;
    private Listener listener;

    public VideoProcessor(ExportSettings settings) {
        this.settings = settings;
    }

    public VideoProcessor setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        String vf = settings.filter == null || settings.filter.ffmpegFilter == null ? "null" : settings.filter.ffmpegFilter;
        String[] cmd = {"ffmpeg", "-y", "-i", settings.srcPath, "-vf", vf, "-pix_fmt", "yuv420p", settings.destPath};
        new Thread(() -> RxFFmpegInvoke.getInstance().runCommand(cmd, new RxFFmpegInvoke.IFFmpegListener() {
            public void onFinish() { listener.onCompleted(); }
            public void onProgress(int progress, long time) { listener.onProgress(progress / 100.0); }
            public void onCancel() { listener.onFailed(new InterruptedException("cancelled")); }
            public void onError(String message) { listener.onFailed(new RuntimeException(message)); }
        })).start();
    }

    public void cancel() {
        RxFFmpegInvoke.getInstance().exit();
    }
}
