/*
 * Reads frames and tracks from videos and formats times. Each frame loader hands a task to
 * openRetriever, which starts a new thread where RetrieverSetup opens the source and passes the
 * retriever to the task. The task reads the duration, sends each frame it gets to the caller's
 * callback on that thread, and releases the retriever. If the source cannot be opened, the task
 * never runs and no callback fires.
 */
package com.quamedex.shqhxf.sokbwzt.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.concurrent.ThreadsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

public final class VideoFrames {
    /**
     * Single shared instance; formatDuration, formatTimeLabel and extractFrames are instance
     * methods reached through it, and the static loaders use it to call openRetriever.
     */
    public static final VideoFrames INSTANCE = new VideoFrames();

    private VideoFrames() {
    }

    /**
     * Returns the index of the first track whose MIME type starts with audio/ (case-sensitive),
     * skipping tracks that have no MIME type; gives -1 when no track matches or there are no
     * tracks.
     */
    public static final int findAudioTrack(MediaExtractor mediaExtractor) {
        int trackCount = mediaExtractor.getTrackCount();
        int index = 0;
        while (index < trackCount) {
            int next = index + 1;
            MediaFormat trackFormat = mediaExtractor.getTrackFormat(index);
            String string = trackFormat.getString(MediaFormat.KEY_MIME);
            if (string == null || !StringsKt.startsWith(string, "audio/", false)) {
                index = next;
            } else {
                return index;
            }
        }
        return -1;
    }

    @SuppressLint({"DefaultLocale"})
    public final String formatDuration(long millis) {
        String format;
        try {
            String pattern = "%02d:%02d";
            // Minutes are not capped at 59: 125000 ms gives 2 minutes and 125 - 120 = 5 seconds,
            // so "02:05", while 3725000 ms gives "62:05". Leftover milliseconds are dropped.
            Object[] args = {Long.valueOf(TimeUnit.MILLISECONDS.toMinutes(millis)), Long.valueOf(TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)))};
            format = String.format(pattern, Arrays.copyOf(args, args.length));
        } catch (Exception e) {
            e.printStackTrace();
            format = "";
        }
        return format;
    }

    @SuppressLint({"DefaultLocale"})
    public final String formatTimeLabel(String label, int total, int elapsed) {
        try {
            // total and elapsed are seconds, and their difference is split into hours, minutes and
            // seconds after label: total 3725 and elapsed 0 give 1, 125 / 60 = 2 and 5, so label
            // followed by "01:02:05".
            String format = String.format("%s%02d:%02d:%02d", Arrays.copyOf(new Object[]{label, Integer.valueOf((total - elapsed) / 3600), Integer.valueOf(((total - elapsed) % 3600) / 60), Integer.valueOf((total - elapsed) % 60)}, 4));
            return format;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static final void loadFrames(String videoPath, int frameCount, FrameCallback frameCallback) {
        final class LoadFramesTask extends Lambda<Unit> implements Function1<MediaMetadataRetriever, Unit> {
            LoadFramesTask() {
                super(1);
            }

            @Override
            public Unit invoke(MediaMetadataRetriever retriever) {
                loadFrameAt(retriever);
                return Unit.INSTANCE;
            }

            public final void loadFrameAt(MediaMetadataRetriever mediaMetadataRetriever) {
                // 9 = METADATA_KEY_DURATION, in milliseconds
                String extractMetadata = mediaMetadataRetriever.extractMetadata(9);
                if (extractMetadata != null) {
                    long parseLong = Long.parseLong(extractMetadata);
                    // Dividing by frameCount + 1 spaces the frames evenly and leaves out both
                    // ends: 10000 ms and 4 frames give an interval of 2000 and times of 2000,
                    // 4000, 6000 and 8000 ms.
                    long interval = parseLong / (frameCount + 1);
                    int index = 1;
                    while (index <= frameCount) {
                        long time = index * interval;
                        // Because index never exceeds frameCount, this happens only when the
                        // duration is 0 or less, and then no frame is taken.
                        if (time >= parseLong) {
                            break;
                        }
                        index++;
                        // Times are milliseconds here, so multiplying by 1000 gives the
                        // microseconds that getFrameAtTime expects.
                        Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime(time * 1000, 0);
                        if (frameAtTime != null) {
                            frameCallback.loadItemFrame(frameAtTime);
                        }
                    }
                }
                try {
                    mediaMetadataRetriever.release();
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
                // Called even when no duration was read, so the caller gets a finish signal for an
                // empty result too.
                frameCallback.loadOver();
            }
        }

        INSTANCE.openRetriever(videoPath, new LoadFramesTask());
    }

    public static final void loadFramesAtInterval(String videoPath, long interval, Function1<? super Bitmap, Unit> event) {
        final class CaptureFramesTask extends Lambda<Unit> implements Function1<MediaMetadataRetriever, Unit> {
            CaptureFramesTask() {
                super(1);
            }

            @Override
            public Unit invoke(MediaMetadataRetriever retriever) {
                captureFrameAt(retriever);
                return Unit.INSTANCE;
            }

            public final void captureFrameAt(MediaMetadataRetriever mediaMetadataRetriever) {
                // 9 = METADATA_KEY_DURATION, in milliseconds
                String extractMetadata = mediaMetadataRetriever.extractMetadata(9);
                if (extractMetadata != null) {
                    long parseLong = Long.parseLong(extractMetadata);
                    int index = 1;
                    while (true) {
                        long step = (long) index;
                        // interval is in milliseconds: for 2500 ms and an interval of 1000, frames
                        // at 1000 and 2000 ms are taken and the loop stops at 3000.
                        if (step * interval >= parseLong) {
                            try {
                                mediaMetadataRetriever.release();
                            } catch (Throwable thrown) {
                                throw sneakyThrow(thrown);
                            }
                            return;
                        }
                        Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime(step * interval * 1000, 0);
                        if (frameAtTime != null) {
                            event.invoke(frameAtTime);
                        }
                        index++;
                    }
                }
                // Without a duration no frame is taken, and the retriever is released here.
                try {
                    mediaMetadataRetriever.release();
                } catch (Throwable thrown) {
                    throw sneakyThrow(thrown);
                }
            }
        }

        INSTANCE.openRetriever(videoPath, new CaptureFramesTask());
    }

    public interface FrameCallback {
        void loadItemFrame(Bitmap bitmap);

        void loadOver();
    }

    private final void openRetriever(String videoPath, Function1<? super MediaMetadataRetriever, Unit> block) {
        // Kotlin's thread() with start true and isDaemon false launches a non-daemon thread at
        // once, with the default class loader, name and priority.
        ThreadsKt.thread(true, false, null, null, -1, new RetrieverSetup(videoPath, block));
    }

    public final void extractFrames(String videoPath, Function1<? super Bitmap, Unit> block) {
        // Same as loadFramesAtInterval with a one-second step, done through FramesAtIntervalTask.
        openRetriever(videoPath, new FramesAtIntervalTask(block));
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased, so the original throwable is thrown unchanged. The method
        // never returns, and callers write throw sneakyThrow(x) so the compiler sees that the path
        // ends there.
        throw (T) thrown;
    }
}
