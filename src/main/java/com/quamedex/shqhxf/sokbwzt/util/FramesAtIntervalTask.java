/*
 * Kotlin function object that reads a video's duration from a MediaMetadataRetriever, passes a
 * frame for each whole second before the end to block, and then releases the retriever.
 * VideoFrames.extractFrames hands it to the worker thread that builds the retriever.
 */
package com.quamedex.shqhxf.sokbwzt.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FramesAtIntervalTask extends Lambda<Unit> implements Function1<MediaMetadataRetriever, Unit> {
    /**
     * Receives each non-null Bitmap, on the retriever's worker thread.
     */
    final Function1 block;

    FramesAtIntervalTask(Function1 block) {
        super(1);
        this.block = block;
    }

    @Override
    public Unit invoke(MediaMetadataRetriever retriever) {
        captureFrames(retriever);
        return Unit.INSTANCE;
    }

    // Captures one frame per second of the video
    public final void captureFrames(MediaMetadataRetriever mediaMetadataRetriever) {
        // 9 = METADATA_KEY_DURATION, in milliseconds
        String extractMetadata = mediaMetadataRetriever.extractMetadata(9);
        if (extractMetadata != null) {
            long parseLong = Long.parseLong(extractMetadata);
            int second = 1;
            while (true) {
                long step = (long) second;
                // A time equal to the duration is left out: for 3500 ms, seconds 1, 2 and 3 are
                // taken and the loop ends at 4; a clip of 1000 ms or less yields no frame.
                if (1000 * step >= parseLong) {
                    try {
                        mediaMetadataRetriever.release();
                    } catch (Throwable thrown) {
                        throw VideoFrames.sneakyThrow(thrown);
                    }
                    return;
                }
                // getFrameAtTime takes microseconds, hence seconds times 1000 times 1000.
                Bitmap frameAtTime = mediaMetadataRetriever.getFrameAtTime(step * 1000 * 1000, 0);
                if (frameAtTime != null) {
                    this.block.invoke(frameAtTime);
                }
                second++;
            }
        }
        // Without a duration no frame is taken, and the retriever is released here.
        try {
            mediaMetadataRetriever.release();
        } catch (Throwable thrown) {
            throw VideoFrames.sneakyThrow(thrown);
        }
    }
}
