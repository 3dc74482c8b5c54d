/*
 * Stand-in for the Wear OS complication renderer, which no registry serves. It draws one plain
 * shape for its data: a rounded square inside its bounds, filled in its active colour, or in dark
 * grey in ambient mode (without anti-aliasing when the screen is low-bit).
 */
package android.support.wearable.complications.rendering;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.wearable.complications.ComplicationData;

/**
 * Draws no text, icon or range value, unlike the Wear support library's renderer.
 */
public class ComplicationDrawable extends Drawable {
    private final Paint paint = new Paint();
    private ComplicationData data;
    private int colorActive = Color.WHITE;
    private int borderRadius;
    private boolean inAmbientMode;
    private boolean lowBitAmbient;

    public ComplicationDrawable(Context context) {
    }

    public void setComplicationData(ComplicationData data) {
        this.data = data;
    }

    public void setBorderRadiusActive(int borderRadius) {
        this.borderRadius = borderRadius;
    }

    /**
     * The icon, highlight, text and title colour setters all overwrite one shared colour, so the
     * last call wins, where the real renderer keeps each apart.
     */
    public void setIconColorActive(int color) {
        colorActive = color;
    }

    public void setHighlightColorActive(int color) {
        colorActive = color;
    }

    public void setTextColorActive(int color) {
        colorActive = color;
    }

    public void setTitleColorActive(int color) {
        colorActive = color;
    }

    public void setLowBitAmbient(boolean lowBitAmbient) {
        this.lowBitAmbient = lowBitAmbient;
    }

    /**
     * This stub ignores burn-in protection, while the real renderer changes its ambient drawing
     * for it.
     */
    public void setBurnInProtection(boolean burnInProtection) {
    }

    public void setInAmbientMode(boolean inAmbientMode) {
        this.inAmbientMode = inAmbientMode;
    }

    public void draw(Canvas canvas, long currentTimeMillis) {
        if (data != null) {
            draw(canvas);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        paint.setAntiAlias(!(inAmbientMode && lowBitAmbient));
        paint.setColor(inAmbientMode ? Color.DKGRAY : colorActive);
        canvas.drawRoundRect(new RectF(getBounds()), borderRadius, borderRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
