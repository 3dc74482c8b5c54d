/*
 * Covers the push-message service, the wearable data sender, the analytics logger and small shared
 * helpers. Push tests build a RemoteMessage from a bundle of string fields, pass it to a freshly
 * set-up FCMService and read the one notification it posts. The data-sender test polls the log
 * while idling the looper. The logger test builds FirebaseEventLogger on its own mock rather than
 * the shared one.
 */
package ch.belvavio.initial2.firebase

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.os.Looper
import android.text.TextPaint
import ch.belvavio.core.DataSender
import ch.belvavio.core.RepeatSafeToast
import ch.belvavio.core.applyStyle
import ch.belvavio.core.toHexString
import ch.belvavio.core.toPx
import ch.belvavio.initial2.ConfigActivity
import ch.belvavio.initial2.R
import ch.belvavio.initial2.promo.isDateBetweenPromotion
import com.google.android.gms.wearable.DataMap
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.messaging.RemoteMessage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentMatchers.argThat
import org.mockito.ArgumentMatchers.eq
import org.mockito.Mockito.mock
import org.mockito.Mockito.verify
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast

/** Push messages, the data layer, analytics and the shared helpers. */
@RunWith(RobolectricTestRunner::class)
class PushAndSharedTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun receive(vararg fields: Pair<String, String>): Notification {
        val service = Robolectric.setupService(FCMService::class.java)
        val bundle = Bundle().apply { fields.forEach { putString(it.first, it.second) } }
        service.onMessageReceived(RemoteMessage(bundle))
        val notifications = shadowOf(context.getSystemService(NotificationManager::class.java)).allNotifications
        // Fails unless exactly one notification was posted, so each test calls this once.
        assertEquals(1, notifications.size)
        return notifications[0]
    }

    @Test
    fun pushMessageBecomesANotificationThatOpensTheSettingsWithItsUrl() {
        val notification = receive("gcm.n.e" to "1", "gcm.n.title" to "New dial", "gcm.n.body" to "Have a look",
                "url" to "ch.belvavio.other")
        assertEquals("New dial", notification.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Have a look", notification.extras.getString(Notification.EXTRA_TEXT))
        // The last intent saved on the content PendingIntent is the one a tap would open.
        val opened = shadowOf(notification.contentIntent).savedIntents.last()
        assertEquals(ConfigActivity::class.java.name, opened.component?.className)
        assertEquals("ch.belvavio.other", opened.getStringExtra(ConfigActivity.KEY_URL))

        Robolectric.setupService(FCMService::class.java).onNewToken("token")
        // A new token is only logged, under the tag "ABC::".
        assertTrue(ShadowLog.getLogsForTag("ABC::").any { it.msg == "New token received" })
    }

    @Test
    fun pushMessageWithoutTitleIsTitledWithTheAppName() {
        val notification = receive("gcm.n.e" to "1", "gcm.n.body" to "Have a look")
        // Without a title field, the notification takes the app name as its title.
        assertEquals(context.getString(R.string.app_name), notification.extras.getString(Notification.EXTRA_TITLE))
    }

    @Test
    fun dataSenderReachesTheWearableDataLayer() {
        DataSender("/config", DataMap().apply { putInt("screen_time", 15) }, context).run()
        // Play services are absent here, so the data layer refuses (on its own thread) and the
        // failure listener runs.
        val failed = { ShadowLog.getLogsForTag("DataSender").any { it.msg == "DataMap sync failed" } }
        // Polls for up to 10 seconds of real time, idling the main looper every 20 ms so that a
        // listener posted back to it can run.
        val deadline = System.currentTimeMillis() + 10_000
        while (!failed() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
        assertTrue(failed())
    }

    @Test
    fun eachSettingIsLoggedAsItsOwnEventTheGenericEventAndAUserProperty() {
        val analytics = mock(FirebaseAnalytics::class.java)
        val logger = FirebaseEventLogger(analytics)
        // Six logger methods, each paired with the event name it must use.
        val calls = listOf<Pair<String, (String) -> Unit>>(
                "color" to logger::logColor, "screen_time" to logger::logScreenTime,
                "time_format" to logger::logTimeFormat, "date_format" to logger::logDateFormat,
                "animation" to logger::logAnimation, "ambient" to logger::logAmbientMode)
        for ((name, log) in calls) {
            log("value-$name")
            // Each call must log three things once: its own event with the value as VALUE, the
            // "initial2_watchface" event with the setting name as ITEM_NAME, and a user property
            // of that name.
            verify(analytics).logEvent(eq(name), argThat<Bundle> { it?.getString(FirebaseAnalytics.Param.VALUE) == "value-$name" })
            verify(analytics).logEvent(eq("initial2_watchface"),
                    argThat<Bundle> { it?.getString(FirebaseAnalytics.Param.ITEM_NAME) == name })
            verify(analytics).setUserProperty(name, "value-$name")
        }
    }

    @Test
    fun helpersWorkAsWritten() {
        // The int is written as "#" and six upper-case hex digits.
        assertEquals("#D01C1F", 0xD01C1F.toHexString())
        // toPx scales by the system display density, so 10 becomes 10 × density.
        assertEquals(10f * Resources.getSystem().displayMetrics.density, toPx(10f), 0.001f)
        val paint = TextPaint().apply { applyStyle(context) }
        assertTrue(paint.isAntiAlias && paint.isFilterBitmap)
        assertFalse(isDateBetweenPromotion())

        // Two identical calls in a row count as one toast, and the four calls together count as
        // two.
        RepeatSafeToast.show(context, "saved")
        RepeatSafeToast.show(context, "saved")
        assertEquals(1, ShadowToast.shownToastCount())
        RepeatSafeToast.show(context, R.string.app_name)
        RepeatSafeToast.show(context, "saved")
        assertEquals(2, ShadowToast.shownToastCount())
    }
}
