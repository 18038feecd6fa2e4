package com.quamedex.shqhxf.sokbwzt.util;

import android.media.MediaMetadataRetriever;
import android.net.Uri;

import com.quamedex.shqhxf.sokbwzt.App;

import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

/**
 * Runs on the thread that openRetriever starts. It builds a retriever and hands it to block, which
 * releases it. If setDataSource throws, the retriever is released here and block is never called.
 */
final class RetrieverSetup extends Lambda<Unit> implements Function0<Unit> {

    final String path;
    final Function1 block;

    RetrieverSetup(String str, Function1 block) {
        super(0);
        this.path = str;
        this.block = block;
    }

    @Override
    public Unit invoke() {
        prepareSource();
        return Unit.INSTANCE;
    }

    public final void prepareSource() {
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        // The prefix check is case-sensitive. http and https URLs are opened directly with no
        // extra headers, and anything else is parsed as a Uri against the app context.
        try {
            if (StringsKt.startsWith(this.path, "http:", false) || StringsKt.startsWith(this.path, "https:", false)) {
                mediaMetadataRetriever.setDataSource(this.path, new HashMap());
            } else {
                mediaMetadataRetriever.setDataSource(App.getInstance(), Uri.parse(this.path));
            }
        } catch (RuntimeException e) {
            // A missing or unreadable source: no frames, and nothing escapes this thread.
            try {
                mediaMetadataRetriever.release();
            } catch (Throwable thrown) {
                throw VideoFrames.sneakyThrow(thrown);
            }
            return;
        }
        this.block.invoke(mediaMetadataRetriever);
    }
}
