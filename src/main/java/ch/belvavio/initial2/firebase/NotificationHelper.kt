/*
 * Builds and posts the push notifications that open ConfigActivity. On Android O and later,
 * createChannels must run before posting, because getSyncNotification always targets the
 * new_watchface channel and the system does not show notifications for a channel that does not
 * exist. getSyncNotification puts the url into the tap intent. push then hands the notification to
 * the NotificationManager under a given or random id.
 */
package ch.belvavio.initial2.firebase

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.TaskStackBuilder
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import ch.belvavio.initial2.ConfigActivity
import java.util.Random
import kotlin.math.abs

class NotificationHelper(private val appContext: Context) {
    private val notificationManager =
        appContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    fun createChannels() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The existence check makes repeated calls harmless; a lookup that throws counts as
            // missing, and the channel is then created.
            if (!isChannelExist("new_watchface")) {
                val channel = NotificationChannel("new_watchface", "new_watchface", NotificationManager.IMPORTANCE_DEFAULT)
                channel.lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                notificationManager.createNotificationChannel(channel)
            }
        }
    }

    fun getSyncNotification(title: String, msg: String, url: String): Notification {
        val notificationIntent = Intent(appContext, ConfigActivity::class.java)
                .apply {
                    // Url from the push message
                    putExtra(ConfigActivity.KEY_URL, url)
                }

        val resultPendingIntent: PendingIntent? = TaskStackBuilder.create(appContext).run {
            addNextIntentWithParentStack(notificationIntent)
            // Every call uses the same request code with FLAG_UPDATE_CURRENT, so the extras of the
            // existing PendingIntent are replaced and all posted notifications open with the url
            // of the most recent one.
            getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT)
        }

        Log.i("NotificationHelper", "title: $title")
        Log.i("NotificationHelper", "msg: $msg")
        Log.i("NotificationHelper", "url: $url")

        // Priority, sound and vibration take effect on versions before O; from O on, the channel's
        // own settings apply instead.
        val builder = NotificationCompat.Builder(appContext, "new_watchface")
                .setContentTitle(title)
                .setContentText(msg)
                .setSmallIcon(android.R.drawable.ic_notification_overlay)
                .setWhen(System.currentTimeMillis())
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setVibrate(longArrayOf(1000, 1000, 1000, 1000, 1000))
                .setContentIntent(resultPendingIntent)
                .setAutoCancel(true)
        return builder.build()
    }

    fun push(id: Int, notification: Notification) {
        // An id of 0 is replaced by a random id from 0 to 999, so such notifications usually stack
        // rather than replace one another.
        val resolvedId = if (id == 0) abs(Random().nextInt(1000)) else id
        notificationManager.notify(resolvedId, notification)
    }

    fun cancel(notificationId: Int) = notificationManager.cancel(notificationId)


    @Suppress("SameParameterValue")
    private fun isChannelExist(channelId: String) =
        try {
            notificationManager.getNotificationChannel(channelId) != null
        } catch (e: Exception) {
            false
        }


    companion object {
        const val notificationId = 854
    }
}
