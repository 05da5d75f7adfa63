/*
 * Static pass-throughs to a wake lock's acquire and release, usable only within this package and
 * never instantiated because the constructor is private.
 */
package com.torvarel.tedfvf.alarm;

import android.os.PowerManager;

/**
 * Kotlin 1.7 reads no members of android-all 35's PowerManager.WakeLock (its class file carries
 * parameter annotations that this compiler rejects); the ring screen reaches them through here.
 */
final class WakeLocks {
    private WakeLocks() {
    }

    static void acquire(PowerManager.WakeLock lock) {
        lock.acquire();
    }

    static void release(PowerManager.WakeLock lock) {
        lock.release();
    }
}
