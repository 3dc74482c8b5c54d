/*
 * Shows long toasts and drops an identical message repeated within 3.5 seconds, keyed by its text;
 * both show methods lock the object, so check and record happen together.
 */
package ch.belvavio.core

import android.content.Context
import android.widget.Toast

object RepeatSafeToast {

    private val lastShown = HashMap<String, Long>()

    /**
     * Example: first shown at t=1000 ms, a repeat at 4000 is dropped while one at 4600 shows.
     */
    private fun isRecent(obj: Any) = lastShown[obj]?.let {
        // A repeat is dropped while the first still shows: a long toast stays 3.5 seconds.
        it.plus(3500) >= System.currentTimeMillis()
    } ?: false

    @Synchronized
    fun show(context: Context, resId: Int) {
        // Keyed by the resolved text, so this and a same-text string call share one entry.
        if (isRecent(context.getString(resId))) {
            return
        }
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show()
        lastShown[context.getString(resId)] = System.currentTimeMillis()
    }

    @Synchronized
    fun show(context: Context, msg: String) {
        if (isRecent(msg)) {
            return
        }
        Toast.makeText(context, msg, Toast.LENGTH_LONG).show()
        lastShown[msg] = System.currentTimeMillis()
    }
}
