/*
 * Receives Firebase Cloud Messaging pushes and turns each one into a local notification through
 * NotificationHelper, passing the optional url from the data payload on as the tap target.
 */
package ch.belvavio.initial2.firebase

import android.util.Log
import ch.belvavio.initial2.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class FCMService: FirebaseMessagingService() {
    val TAG = "ABC::"

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        Log.d(TAG, "message received")
        Log.d(TAG, "Message data payload:" + remoteMessage.data)
        Log.d(TAG, "From: " + remoteMessage.from)

        val title: String
        val body: String

        Log.d(TAG, "Message data payload: " + remoteMessage.data)
        val url = remoteMessage.data["url"] ?: ""

        val notification = remoteMessage.notification
        if (notification != null) {
            // A notification without a title falls back to the app name; a data-only message
            // leaves both title and body empty.
            title = notification.title ?: getString(R.string.app_name)
            body = notification.body ?: ""
            Log.d(TAG, "Message Notification Body: " + notification.body)
        } else {
            title = ""
            body = ""
        }

        val helper = NotificationHelper(this)
        // The fixed id 1 makes each new push replace the previous one instead of stacking.
        helper.push(1, helper.getSyncNotification(title, body, url))
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The token is only noted in the log and is not stored here.
        Log.d(TAG, "New token received")
    }
}
