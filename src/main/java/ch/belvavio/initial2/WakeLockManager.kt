/*
 * Holds one dim-screen wake lock in a lazily created singleton and re-acquires it with a fresh
 * timeout on each keepScreenOnFor call, so only the latest timeout applies.
 */
package ch.belvavio.initial2

import android.os.PowerManager
import android.util.Log

/**
 * Wake lock manager for keeping screen on
 */
class WakeLockManager private constructor(private val powerManager: PowerManager) {

    private val TAG = this.javaClass.simpleName

    private val wakeLock: PowerManager.WakeLock =
            powerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "manager: WatchFaceWakelockTag")

    /**
     * Releases any held lock first, then acquires it with a timeout: 5 seconds gives 5000 ms, and
     * -1 gives 10 ms.
     */
    fun keepScreenOnFor(sec: Int) {
        releaseWakeLock()
        wakeLock.acquire((if (sec == -1) 10 else sec * 1000).toLong())
    }

    //release wake lock if it's held
    private fun releaseWakeLock() {
        if (wakeLock.isHeld) {
            wakeLock.release()
            Log.i(TAG, "Wake lock releasing")
        }
    }

    companion object {

        private var wakeLockManager: WakeLockManager? = null

        /**
         * The PowerManager from the first call is kept; later arguments are ignored.
         */
        fun getInstance(powerManager: PowerManager): WakeLockManager {
            if (wakeLockManager == null) {
                wakeLockManager = WakeLockManager(powerManager)
            }
            return wakeLockManager!!
        }

    }

}
