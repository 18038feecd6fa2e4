// Stand-in for RxFFmpeg's RxFFmpegInvoke (not served): runs the system `ffmpeg` program with the
// command the app builds, reads progress from its output, and can be stopped with exit().
package io.microshow.rxffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxFFmpegInvoke {
    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+\\.?\\d*)");
    private static final Pattern TIME = Pattern.compile("time=(\\d+):(\\d+):(\\d+\\.?\\d*)");
    private volatile Process process;
    private volatile boolean cancelled;

    public interface IFFmpegListener {
        void onFinish();
        void onProgress(int progress, long progressTime);
        void onCancel();
        void onError(String message);
    }

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    /** Runs the command on the calling thread; the listener is called on that thread. */
    public void runCommand(String[] command, IFFmpegListener listener) {
        List<String> args = new ArrayList<>(Arrays.asList(command));
        if (!args.isEmpty() && args.get(0).equals("ffmpeg")) args.remove(0);
        args.add(0, "ffmpeg");
        args.add(1, "-nostdin");
        cancelled = false;
        StringBuilder log = new StringBuilder();
        try {
            Process p = new ProcessBuilder(args).redirectErrorStream(true).start();
            process = p;
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            long total = 0;
            for (String line; (line = in.readLine()) != null; ) {
                if (log.length() < 20000) log.append(line).append('\n');
                Matcher m = DURATION.matcher(line);
                if (total == 0 && m.find()) total = millis(m);
                m = TIME.matcher(line);
                if (m.find()) {
                    long t = millis(m);
                    // Progress is worked out from ffmpeg's log text as the share of the first
                    // Duration reached by the latest time=, so Duration 00:01:40.00 and
                    // time=00:00:25.00 give 25000 * 100 / 100000 = 25, and with no Duration line
                    // it stays 0; RxFFmpeg gets these reports from its native ffmpeg build
                    // instead.
                    listener.onProgress(total > 0 ? (int) Math.min(100, t * 100 / total) : 0, t);
                }
            }
            int rc = p.waitFor();
            if (cancelled) listener.onCancel();
            else if (rc == 0) listener.onFinish();
            else listener.onError(log.length() > 600 ? log.substring(log.length() - 600) : log.toString());
        } catch (Exception e) {
            if (cancelled) listener.onCancel();
            else listener.onError(String.valueOf(e.getMessage()));
        } finally {
            process = null;
        }
    }

    private static long millis(Matcher m) {
        return (long) ((Integer.parseInt(m.group(1)) * 3600 + Integer.parseInt(m.group(2)) * 60
                + Double.parseDouble(m.group(3))) * 1000);
    }

    /** Runs the command on an io thread; items and the end arrive on the main thread. */
    public Flowable<RxFFmpegProgress> runCommandRxJava(String[] command) {
        return Flowable.<RxFFmpegProgress>create(emitter -> {
            emitter.setCancellable(this::exit);
            runCommand(command, new IFFmpegListener() {
                public void onFinish() { emitter.onComplete(); }
                public void onProgress(int progress, long time) {
                    emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_RUNNING, progress, time));
                }
                public void onCancel() {
                    emitter.onNext(new RxFFmpegProgress(RxFFmpegProgress.STATE_CANCEL, 0, 0));
                    emitter.onComplete();
                }
                public void onError(String message) { emitter.onError(new RuntimeException(message)); }
            });
        }, BackpressureStrategy.BUFFER).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /** Stops the running command; its listener then gets onCancel. */
    public void exit() {
        Process p = process;
        if (p != null) {
            cancelled = true;
            p.destroy();
        }
    }
}
