/*
 * Reports settings changes to Firebase Analytics. Each public log method sends an event named for
 * its setting, then a second event under the shared name in generic_name with the same bundle.
 * Last, it records the value as a user property. So one call produces two events and one property
 * update. The event and property names are fixed strings kept in private fields.
 */
package ch.belvavio.initial2.firebase

import android.os.Bundle
import ch.belvavio.core.SingletonHolder
import com.google.firebase.analytics.FirebaseAnalytics

class FirebaseEventLogger(private val analytics: FirebaseAnalytics) {
    private val generic_name = "initial2_watchface"

    private val event_color = "color"
    private val event_screen_time = "screen_time"
    private val event_time_format = "time_format"
    private val event_date_format = "date_format"
    private val event_animation = "animation"
    private val event_ambient = "ambient"

    private val property_color = "color"
    private val property_screen_time = "screen_time"
    private val property_time_format = "time_format"
    private val property_date_format = "date_format"
    private val property_animation = "animation"
    private val property_ambient = "ambient"

    fun logColor(value: String) {
        sendLogEvent(event_color, value)
        analytics.setUserProperty(property_color, value)
    }

    fun logScreenTime(value: String) {
        sendLogEvent(event_screen_time, value)
        analytics.setUserProperty(property_screen_time, value)
    }

    fun logTimeFormat(value: String) {
        sendLogEvent(event_time_format, value)
        analytics.setUserProperty(property_time_format, value)
    }

    fun logDateFormat(value: String) {
        sendLogEvent(event_date_format, value)
        analytics.setUserProperty(property_date_format, value)
    }

    fun logAnimation(value: String) {
        sendLogEvent(event_animation, value)
        analytics.setUserProperty(property_animation, value)
    }

    fun logAmbientMode(value: String) {
        sendLogEvent(event_ambient, value)
        analytics.setUserProperty(property_ambient, value)
    }

    private fun sendLogEvent(eventName: String, value: String) {
        // The value is put under VALUE, LEVEL and a key equal to the event name, so any of those
        // parameters can read it; for example, logColor("red") sets VALUE, LEVEL and color all to
        // red, with ITEM_NAME color.
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_NAME, eventName)
            putString(FirebaseAnalytics.Param.VALUE, value)
            putString(FirebaseAnalytics.Param.LEVEL, value)
            putString(eventName, value)
        }
        analytics.logEvent(eventName, bundle)
        logGeneric(eventName, value)
    }

    private fun logGeneric(eventName: String, value: String) {
        val bundle = Bundle().apply {
            putString(FirebaseAnalytics.Param.ITEM_NAME, eventName)
            putString(FirebaseAnalytics.Param.VALUE, value)
            putString(FirebaseAnalytics.Param.LEVEL, value)
            putString(eventName, value)
        }
        // Because every setting change is also logged under this one event name, all of them can
        // be counted together, and ITEM_NAME tells which setting changed.
        analytics.logEvent(generic_name, bundle)
    }

    /**
     * The companion extends SingletonHolder and passes the constructor reference as its factory,
     * which takes a FirebaseAnalytics.
     */
    companion object : SingletonHolder<FirebaseEventLogger, FirebaseAnalytics>(::FirebaseEventLogger)
}
