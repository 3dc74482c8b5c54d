/*
 * Base for the watch face layers: a Drawable that also draws for a given time and carries a color,
 * a visibility callback, a mode and an ambient flag.
 */
package ch.belvavio.initial2.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable

import java.util.Calendar

abstract class WatchFaceDrawable : Drawable() {

    abstract fun draw(canvas: Canvas, calendar: Calendar)

    abstract fun setColor(color: Int)

    abstract fun onVisible(context: Context, visible: Boolean)

    abstract var mode: Int

    abstract var ambient: Boolean
}
