/*
 * Shared Runnable whose run method does nothing.
 */
package com.quamedex.shqhxf.sokbwzt.activity.video

internal object NoOpRunnable : Runnable {
    override fun run() {
    }
}
