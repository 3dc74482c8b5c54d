/*
 * Draws the hour and minute hands from four full-face bitmaps: the two hands and their two
 * shadows. setBounds scales each bitmap to the bounds, so an image drawn at 0,0 lines up with the
 * face and can be turned about the center of the bounds. draw(canvas, calendar) computes both
 * angles from the calendar and paints the shadows first, then the hands on top. Ambient mode
 * leaves out the shadows and turns off anti-aliasing. The plain draw(canvas) draws nothing, so
 * callers must use the calendar overload.
 */
package ch.belvavio.initial2.component

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat

import ch.belvavio.initial2.R

import java.util.Calendar

class HourMinuteDrawable(application: Application) : WatchFaceDrawable() {

    private val matrix = Matrix()

    private var hourBitmap: Bitmap = BitmapFactory.decodeResource(application.resources, R.drawable.hr_hand)
    private var minuteBitmap: Bitmap = BitmapFactory.decodeResource(application.resources, R.drawable.mnt_hand)
    private var hourShadowBitmap: Bitmap = BitmapFactory.decodeResource(application.resources, R.drawable.hr_hand_shadow)
    private var minuteShadowBitmap: Bitmap = BitmapFactory.decodeResource(application.resources, R.drawable.mnt_hand_shadow)

    private val hourPaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
    }
    private val minutePaint = Paint().apply {
        isAntiAlias = true
        isFilterBitmap = true
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        hourBitmap = Bitmap.createScaledBitmap(hourBitmap, bounds.width(), bounds.height(), true)
        minuteBitmap = Bitmap.createScaledBitmap(minuteBitmap, bounds.width(), bounds.height(), true)
        hourShadowBitmap = Bitmap.createScaledBitmap(hourShadowBitmap, bounds.width(), bounds.height(), true)
        minuteShadowBitmap = Bitmap.createScaledBitmap(minuteShadowBitmap, bounds.width(), bounds.height(), true)
    }

    override var mode: Int = 0

    /**
     * Anti-aliasing on both paints is switched before the flag is stored, so the next draw already
     * uses the matching paints.
     */
    override var ambient: Boolean = false
        set(value) {
            if (value) {
                hourPaint.isAntiAlias = false
                minutePaint.isAntiAlias = false
            } else {
                hourPaint.isAntiAlias = true
                minutePaint.isAntiAlias = true
            }
            field = value
        }

    override fun onVisible(context: Context, visible: Boolean) {
    }

    override fun draw(canvas: Canvas, calendar: Calendar) {
        canvas.save()
        // Each minute is 6 degrees. Calendar.HOUR runs 0 to 11, and the hour hand moves 30 degrees
        // per hour plus half a degree per minute: at 3:30 the minute angle is 180 and the hour
        // angle 105.
        val minuteAngle = 6f * calendar.get(Calendar.MINUTE)
        val hourAngle = 30 * (calendar.get(Calendar.HOUR)) + (calendar.get(Calendar.MINUTE) / 2f)

        // Shadows are painted before the hands so the hands cover them.
        if (!ambient) {
            matrix.reset()
            matrix.setRotate(hourAngle, bounds.exactCenterX(), bounds.exactCenterY())
            // The translation is applied after the rotation, so every shadow is offset 3 pixels
            // straight down on screen whatever the hand's angle.
            matrix.postTranslate(0f, 3f)
            canvas.drawBitmap(hourShadowBitmap, matrix, hourPaint)

            matrix.reset()
            matrix.setRotate(minuteAngle, bounds.exactCenterX(), bounds.exactCenterY())
            matrix.postTranslate(0f, 3f)
            canvas.drawBitmap(minuteShadowBitmap, matrix, minutePaint)
        }

        canvas.rotate(hourAngle, bounds.exactCenterX(), bounds.exactCenterY())
        canvas.drawBitmap(hourBitmap, 0f, 0f, hourPaint)
        // The canvas is already turned by hourAngle, so turning it by the difference leaves the
        // minute hand at minuteAngle; restore then undoes both rotations.
        canvas.rotate(minuteAngle - hourAngle, bounds.exactCenterX(), bounds.exactCenterY())
        canvas.drawBitmap(minuteBitmap, 0f, 0f, minutePaint)
        canvas.restore()
    }

    override fun setColor(color: Int) {
    }

    override fun setAlpha(alpha: Int) {
        hourPaint.alpha = alpha
        minutePaint.alpha = alpha
    }

    /**
     * Color filters and setColor have no effect here; only alpha reaches the paints.
     */
    override fun setColorFilter(colorFilter: ColorFilter?) {
    }

    override fun draw(canvas: Canvas) {
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }
}
