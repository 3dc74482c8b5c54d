/*
 * Draws the second hand, a full-face bitmap rotated about the center of the bounds, and draws
 * nothing in ambient mode. The mode picks the step or the swipe image and decides whether the hand
 * jumps once per second or sweeps with the milliseconds. setBounds and the mode setter both scale
 * the bitmap to the bounds, so the result fits whichever is called first. setColor tints the hand
 * through a color filter on the single paint.
 */
package ch.belvavio.initial2.component

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff

import ch.belvavio.core.SecondMode
import ch.belvavio.initial2.R

import java.util.Calendar

class SecondDrawable(
    val application: Application
) : WatchFaceDrawable() {

    private var secondBitmap: Bitmap = BitmapFactory.decodeResource(application.resources, R.drawable.scnd_hand_step)

    private val secondPaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
    }

    override var mode: Int = 0
        set(value) {

            // The field is assigned first because the check below reads mode, which must already
            // hold the new value.
            field = value
            // STEP loads the step hand image; any other mode loads the swipe image.
            secondBitmap = if (mode == SecondMode.STEP) {
                BitmapFactory.decodeResource(
                    application.resources,
                    R.drawable.scnd_hand_step
                )
            } else {
                BitmapFactory.decodeResource(
                    application.resources,
                    R.drawable.scnd_hand_swipe
                )
            }

            // Before bounds are set the width is 0, and a zero-size scale would throw, so the new
            // image stays unscaled until setBounds.
            if (bounds.width() > 0) {
                secondBitmap = Bitmap.createScaledBitmap(secondBitmap, bounds.width(), bounds.height(), true)
            }
        }

    override var ambient: Boolean = false
    override fun onVisible(context: Context, visible: Boolean) {
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        secondBitmap = Bitmap.createScaledBitmap(secondBitmap, bounds.width(), bounds.height(), true)
    }

    override fun setColor(color: Int) {
        // SRC_IN keeps the hand image's alpha shape and fills it with the given color.
        setColorFilter(color, PorterDuff.Mode.SRC_IN)
    }

    override fun draw(canvas: Canvas, calendar: Calendar) {

        if (ambient) {
            return
        }

        // SWIPE adds the millisecond fraction for a smooth sweep, e.g. 15.5 s gives 93 degrees;
        // other modes step once per second.
        val millisecondsFraction = if (mode == SecondMode.SWIPE) {
            calendar.get(Calendar.MILLISECOND) / 1000f
        } else {
            0f
        }

        val secondAngle = (calendar.get(Calendar.SECOND) + millisecondsFraction) * 6f
        canvas.save()
        canvas.rotate(secondAngle, bounds.exactCenterX(), bounds.exactCenterY())
        canvas.drawBitmap(secondBitmap, 0f, 0f, secondPaint)
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        secondPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        secondPaint.colorFilter = colorFilter
    }

    override fun draw(canvas: Canvas) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
