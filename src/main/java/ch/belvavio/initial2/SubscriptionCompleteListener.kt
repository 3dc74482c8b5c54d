/*
 * Logs under the "Firebase" tag whether the push-topic subscription task succeeded; it holds no
 * state, so one object serves every call.
 */
package ch.belvavio.initial2

import android.util.Log

import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task

internal object SubscriptionCompleteListener : OnCompleteListener<Void> {

    override fun onComplete(task: Task<Void>) {
        val msg = if (!task.isSuccessful) "subscription failed" else "Subscription Successful"
        Log.d("Firebase", msg)
    }

}
