/*
 * Small helpers for hex color strings, text paint flags and dp-to-pixel conversion.
 */
package ch.belvavio.core

import android.content.Context
import android.content.res.Resources
import android.text.TextPaint
import android.util.TypedValue

/**
 * Example: 0x00FF00 gives "#00FF00"; a negative int carrying alpha prints all eight hex digits.
 */
fun Int.toHexString(): String = "#%06X".format(this)

fun TextPaint.applyStyle(appContext: Context) {
    isAntiAlias = true
    isFilterBitmap = true
}

/**
 * Uses the system display density, so 2 dp at density 2.0 gives 4 px.
 */
fun toPx(dp: Float): Float = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, Resources.getSystem().displayMetrics)
