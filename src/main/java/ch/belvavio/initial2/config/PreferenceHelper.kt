/*
 * Persists watch face settings and a purchase flag in the app's default SharedPreferences, with
 * one private key constant per setting. Every save method opens an editor, writes its value and
 * calls the editor's apply(), so later reads see the change at once while the disk write happens
 * in the background. Each getter reads straight from the preferences with a fixed default, so
 * reading a setting that was never saved returns that default instead of failing. The object holds
 * no state of its own; each call looks the preferences up again from the given Context.
 */
package ch.belvavio.initial2.config

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import ch.belvavio.initial2.R

/**
 * Config the setting by calling the get, set method.
 */
object PreferenceHelper {

    /**
     * Every accessor goes through here, so all keys share the default preferences file of the
     * given Context.
     */
    private fun getPreference(appContext: Context): SharedPreferences =
            PreferenceManager.getDefaultSharedPreferences(appContext)

    fun savePurchased(appContext: Context, purchased: Boolean) {
        val p = getPreference(appContext)
        p.edit().apply {
            putBoolean(KEY_PURCHASED, purchased)
            // Inside the scope-function block this call resolves to
            // SharedPreferences.Editor.apply(), not Kotlin's apply, and commits asynchronously
            // without reporting whether the disk write succeeded.
            apply()
        }
    }

    /**
     * Returns false until savePurchased has stored a value.
     */
    fun hasPurchased(appContext: Context) =
            getPreference(appContext).getBoolean(KEY_PURCHASED, false)

    fun saveSecondHandColor(appContext: Context, color: Int) {
        val p = getPreference(appContext)
        p.edit().apply {
            putInt(KEY_SEC_COLOR, color)
            apply()
        }
    }

    /**
     * When no color was saved, this returns the resource id R.color.app_color_on_primary itself
     * rather than a resolved color value; the four complication getters use the same default.
     */
    fun getSecondHandColor(appContext: Context) =
            getPreference(appContext).getInt(KEY_SEC_COLOR, R.color.app_color_on_primary)

    // Top Left

    fun saveTopLeftComplicationColor(appContext: Context, color: Int) {
        val p = getPreference(appContext)
        p.edit().apply {
            putInt(KEY_TOP_LEFT_COMP_COLOR, color)
            apply()
        }
    }

    fun getTopLeftComplicationColor(appContext: Context) =
            getPreference(appContext).getInt(KEY_TOP_LEFT_COMP_COLOR, R.color.app_color_on_primary)

    // Top Right

    fun saveTopRightComplicationColor(appContext: Context, color: Int) {
        val p = getPreference(appContext)
        p.edit().apply {
            putInt(KEY_TOP_RIGHT_COMP_COLOR, color)
            apply()
        }
    }

    fun getTopRightComplicationColor(appContext: Context) =
            getPreference(appContext).getInt(KEY_TOP_RIGHT_COMP_COLOR, R.color.app_color_on_primary)

    // Bottom Left

    fun saveBottomLeftComplicationColor(appContext: Context, color: Int) {
        val p = getPreference(appContext)
        p.edit().apply {
            putInt(KEY_BOTTOM_LEFT_COMP_COLOR, color)
            apply()
        }
    }

    fun getBottomLeftComplicationColor(appContext: Context) =
            getPreference(appContext).getInt(KEY_BOTTOM_LEFT_COMP_COLOR, R.color.app_color_on_primary)

    // Bottom Right

    fun saveBottomRightComplicationColor(appContext: Context, color: Int) {
        val p = getPreference(appContext)
        p.edit().apply {
            putInt(KEY_BOTTOM_RIGHT_COMP_COLOR, color)
            apply()
        }
    }

    fun getBottomRightComplicationColor(appContext: Context) =
            getPreference(appContext).getInt(KEY_BOTTOM_RIGHT_COMP_COLOR, R.color.app_color_on_primary)

    // All complications at once

    fun saveComplicationsColor(appContext: Context, color: Int) {
        // All four corner keys go through one editor and one apply(), so a reader sees either the
        // whole old set or the whole new one.
        val p = getPreference(appContext)
        p.edit().apply {
            putInt(KEY_TOP_LEFT_COMP_COLOR, color)
            putInt(KEY_TOP_RIGHT_COMP_COLOR, color)
            putInt(KEY_BOTTOM_LEFT_COMP_COLOR, color)
            putInt(KEY_BOTTOM_RIGHT_COMP_COLOR, color)
            apply()
        }
    }

    // Screen Time

    fun saveScreenTime(appContext: Context, timeInSec: Int) {
        val p = getPreference(appContext)
        p.edit().apply {
            putInt(KEY_SCREEN_TIME, timeInSec)
            apply()
        }
    }

    /**
     * Defaults to 5 when nothing is stored; whatever Int the caller saved comes back unchanged,
     * with no range check.
     */
    fun getScreenTime(appContext: Context) =
            getPreference(appContext).getInt(KEY_SCREEN_TIME, 5)

    // Second Mode

    fun saveSecondMode(appContext: Context, mode: Int) {
        val p = getPreference(appContext)
        p.edit().apply {
            putInt(KEY_SECOND_MODE, mode)
            apply()
        }
    }

    /**
     * Second, hand and ambient modes are plain Ints that default to 0; this object gives the
     * numbers no meaning.
     */
    fun getSecondMode(appContext: Context) =
            getPreference(appContext).getInt(KEY_SECOND_MODE, 0)

    // Hand Mode

    fun saveHandMode(appContext: Context, mode: Int) {
        val p = getPreference(appContext)
        p.edit().apply {
            putInt(KEY_HAND_MODE, mode)
            apply()
        }
    }

    fun getHandMode(appContext: Context) =
            getPreference(appContext).getInt(KEY_HAND_MODE, 0)

    // Ambient Mode

    fun saveAmbientMode(appContext: Context, mode: Int) {
        val p = getPreference(appContext)
        p.edit().apply {
            putInt(KEY_AMBIENT_MODE, mode)
            apply()
        }
    }

    fun getAmbientMode(appContext: Context) =
            getPreference(appContext).getInt(KEY_AMBIENT_MODE, 0)

    /**
     * Changing any key string makes previously saved values unreachable, and the getters then fall
     * back to their defaults.
     */
    private const val KEY_PURCHASED = "purchased"

    private const val KEY_SEC_COLOR = "color_sec"
    private const val KEY_TOP_LEFT_COMP_COLOR = "color_top_left_comp_res"
    private const val KEY_TOP_RIGHT_COMP_COLOR = "color_top_right_comp_res"
    private const val KEY_BOTTOM_LEFT_COMP_COLOR = "color_bottom_left_comp_res"
    private const val KEY_BOTTOM_RIGHT_COMP_COLOR = "color_bottom_right_comp_res"

    private const val KEY_SCREEN_TIME = "screen_time"
    private const val KEY_SECOND_MODE = "second_mode"
    private const val KEY_HAND_MODE = "hand_mode"
    private const val KEY_AMBIENT_MODE = "ambient_mode"
}
