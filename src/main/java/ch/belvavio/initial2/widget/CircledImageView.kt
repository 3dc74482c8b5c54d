/*
 * Draws an ImageView whose image sits on a filled circle: setCircleColor changes the paint and
 * invalidates, and onDraw paints the circle first so the superclass draws the image on top of it.
 */
package ch.belvavio.initial2.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An image view that draws a filled circle in the colour given to setCircleColor behind its image.
 */
class CircledImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.TRANSPARENT }

    fun setCircleColor(color: Int) {
        circlePaint.color = color
        invalidate()
    }

    fun setImageTint(color: Int) {
        imageTintList = ColorStateList.valueOf(color)
    }

    override fun onDraw(canvas: Canvas) {
        // The radius is half the shorter side, so a 100×60 view gets a circle 60 across centred at
        // (50, 30); the paint starts transparent, so no circle shows until a colour is set.
        canvas.drawCircle(width / 2f, height / 2f, minOf(width, height) / 2f, circlePaint)
        super.onDraw(canvas)
    }
}
