/*
 * Draws the watch face background, a bitmap decoded once from resources, or a plain black fill in
 * ambient mode. setBounds replaces the bitmap with a copy scaled to the bounds, so bounds should
 * be set before the first draw for the image to fill the face. Alpha and color filter both act on
 * the single paint used for the bitmap.
 */
package ch.belvavio.initial2.component

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat

import ch.belvavio.initial2.R

import java.util.Calendar

class BackgroundDrawable(
    val application: Application
) : WatchFaceDrawable() {

    private var backgroundBitmap: Bitmap = BitmapFactory.decodeResource(application.resources, R.drawable.bg)

    private val backgroundPaint = Paint()

    override var mode: Int = 0

    override var ambient: Boolean = false
    override fun onVisible(context: Context, visible: Boolean) {
    }

    override fun setBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setBounds(left, top, right, bottom)
        // The scaled copy replaces the stored bitmap and is drawn at 0,0, not at bounds.left/top.
        backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmap, bounds.width(), bounds.height(), true)
    }

    /**
     * The time is not used, because the background looks the same at every moment.
     */
    override fun draw(canvas: Canvas, calendar: Calendar) {
        draw(canvas)
    }

    override fun draw(canvas: Canvas) {
        canvas.save()
        if (ambient) {
            canvas.drawColor(Color.BLACK)
        } else {
            canvas.drawBitmap(backgroundBitmap, 0f, 0f, backgroundPaint)
        }
        canvas.restore()
    }

    override fun setAlpha(alpha: Int) {
        backgroundPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        backgroundPaint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    override fun setColor(color: Int) {
    }
}
