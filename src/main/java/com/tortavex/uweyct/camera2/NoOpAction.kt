/*
 * A single shared function object that does nothing when invoked.
 */
package com.tortavex.uweyct.camera2

object NoOpAction : () -> Unit {
    override fun invoke() {
        // Intentionally empty.
    }
}
