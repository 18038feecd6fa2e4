/*
 * Runnable that calls CloneThisUtils.startTransmission, run on its own thread by
 * CloneTransmissionActivity.
 */
package com.quamedex.shqhxf.sokbwzt.activity.clone

import com.quamedex.shqhxf.sokbwzt.util.CloneThisUtils

internal object MediaPreloader : Runnable {
    override fun run() {
        CloneThisUtils.startTransmission()
    }
}
