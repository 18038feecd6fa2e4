/*
 * Starts the given suspend block on the IO dispatcher in this scope.
 */
package com.quamedex.shqhxf.sokbwzt.entity

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

fun CoroutineScope.launchIO(block: suspend () -> Unit) = launch(Dispatchers.IO) {
    block()
}
