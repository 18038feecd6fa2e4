// Stand-in for the VideoEffect library's GPU video processor (not served): i() re-encodes the
// source with the chosen filter through the system ffmpeg on a worker thread; f() cancels.
package com.marvhong.videoeffect.m;

import com.marvhong.videoeffect.a;
import io.microshow.rxffmpeg.RxFFmpegInvoke;

public class g_2 {
    public interface b {
        void a(double progress);

        void b(Exception exception);

        void c();
    }

    private final a settings;
    private b listener;

    public g_2(a settings) {
        this.settings = settings;
    }

    public g_2 h(b listener) {
        this.listener = listener;
        return this;
    }

    public void i() {
        String vf = settings.d == null || settings.d.ffmpegFilter == null ? "null" : settings.d.ffmpegFilter;
        String[] cmd = {"ffmpeg", "-y", "-i", settings.a, "-vf", vf, "-pix_fmt", "yuv420p", settings.b_3};
        new Thread(() -> RxFFmpegInvoke.getInstance().runCommand(cmd, new RxFFmpegInvoke.IFFmpegListener() {
            public void onFinish() { listener.c(); }
            public void onProgress(int progress, long time) { listener.a(progress / 100.0); }
            public void onCancel() { listener.b(new InterruptedException("cancelled")); }
            public void onError(String message) { listener.b(new RuntimeException(message)); }
        })).start();
    }

    public void f() {
        RxFFmpegInvoke.getInstance().exit();
    }
}
