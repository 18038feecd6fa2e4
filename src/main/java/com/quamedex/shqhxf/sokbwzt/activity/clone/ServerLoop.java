package com.quamedex.shqhxf.sokbwzt.activity.clone;

import com.quamedex.shqhxf.sokbwzt.util.CloneThisUtils;

// Runs the receiving side for the rest of the process lifetime
final class ServerLoop implements Runnable {
    public static final ServerLoop INSTANCE = new ServerLoop();

    @Override
    public final void run() {
        // serveOnce is called back to back. The loop ends only if it throws.
        do {
            CloneThisUtils.serveOnce();
        } while (true);
    }
}
