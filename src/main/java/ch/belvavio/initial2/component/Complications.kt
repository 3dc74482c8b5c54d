/*
 * Manages the watch face's four complication slots. For each slot id it keeps a
 * ComplicationDrawable and the latest ComplicationData, in two sparse arrays keyed by that id.
 * Callers register drawables with addDrawable and push data through addData, which also hands the
 * data to that slot's drawable. setBounds lays the slots out, draw renders them each frame, and
 * getTappedComplicationId resolves taps. onVisibilityChange reads the slot colors and the
 * ambient-drawing preference from PreferenceHelper, and setInAmbientMode records whether draw
 * should hide the complications.
 */
package ch.belvavio.initial2.component

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.support.wearable.complications.ComplicationData
import android.support.wearable.complications.rendering.ComplicationDrawable
import android.util.SparseArray

import ch.belvavio.core.AmbientMode
import ch.belvavio.initial2.R
import ch.belvavio.initial2.config.PreferenceHelper

class Complications {

    companion object {
        /**
         * Returned by getTappedComplicationId when no eligible slot contains the tap.
         */
        const val NO_ID = -1
        const val TOP_LEFT = 23
        const val TOP_RIGHT = 34
        const val BOTTOM_LEFT = 45
        const val BOTTOM_RIGHT = 56
        /**
         * The slots that the face draws and tests for taps, visited in this order.
         */
        val activeIds = intArrayOf(
            TOP_LEFT,
            TOP_RIGHT,
            BOTTOM_LEFT,
            BOTTOM_RIGHT,
        )
    }

    /**
     * Drawables by slot id, filled only through addDrawable.
     */
    private val drawableSparseArray: SparseArray<ComplicationDrawable> by lazy {
        SparseArray()
    }

    /**
     * Latest data per slot; putting data for an existing id replaces the previous entry.
     */
    private val activeComplicationDataArray: SparseArray<ComplicationData> by lazy {
        SparseArray()
    }

    private var ambient = false

    /**
     * Ambient-drawing preference, read only in onVisibilityChange, so it stays 0 until the face
     * first becomes visible.
     */
    private var drawAmbientMode = 0

    fun addDrawable(complicationId: Int, drawable: ComplicationDrawable) {
        drawableSparseArray.put(complicationId, drawable)
    }

    fun addData(complicationId: Int, data: ComplicationData) {

        activeComplicationDataArray.put(complicationId, data)

        // If no drawable is registered yet, only the data is stored; a drawable added later is not
        // given this data by addDrawable.
        getDrawable(complicationId)?.setComplicationData(data)
    }

    fun getDrawable(complicationId: Int): ComplicationDrawable? {
        return drawableSparseArray[complicationId]
    }

    fun getData(complicationId: Int): ComplicationData? {
        return activeComplicationDataArray[complicationId]
    }

    fun setBounds(watchFaceBounds: Rect) {
        // Only the width is used, so the vertical positions assume a square face. Example with
        // width 400: size 100, midpoint 200, gap 100/2*0.2 = 10, near 90, far 210, so the top-left
        // slot spans 90..190 and the top-right spans 210..310 on x.
        val sizeOfComplication = watchFaceBounds.width() / 4
        val midpointOfScreen = watchFaceBounds.width() / 2

        // Complications sit in a 2x2 grid around the center, separated by a small gap
        val gap = (sizeOfComplication / 2 * 0.2f).toInt()
        // nearOffset is the left column's x and the top row's y; farOffset is the right
        // column's x and the bottom row's y.
        val nearOffset = midpointOfScreen - gap - sizeOfComplication
        val farOffset = midpointOfScreen + gap

        drawableSparseArray[TOP_LEFT]?.setBounds(
            nearOffset,
            nearOffset,
            nearOffset + sizeOfComplication,
            nearOffset + sizeOfComplication
        )
        // A radius of half the side draws each active square slot as a circle.
        drawableSparseArray[TOP_LEFT]?.setBorderRadiusActive(sizeOfComplication / 2)

        drawableSparseArray[TOP_RIGHT]?.setBounds(
            farOffset,
            nearOffset,
            farOffset + sizeOfComplication,
            nearOffset + sizeOfComplication
        )
        drawableSparseArray[TOP_RIGHT]?.setBorderRadiusActive(sizeOfComplication / 2)

        drawableSparseArray[BOTTOM_LEFT]?.setBounds(
            nearOffset,
            farOffset,
            nearOffset + sizeOfComplication,
            farOffset + sizeOfComplication
        )
        drawableSparseArray[BOTTOM_LEFT]?.setBorderRadiusActive(sizeOfComplication / 2)

        drawableSparseArray[BOTTOM_RIGHT]?.setBounds(
            farOffset,
            farOffset,
            farOffset + sizeOfComplication,
            farOffset + sizeOfComplication
        )
        drawableSparseArray[BOTTOM_RIGHT]?.setBorderRadiusActive(sizeOfComplication / 2)

    }

    fun getTappedComplicationId(x: Int, y: Int): Int {
        // A slot counts only if its data is active now, is neither not-configured nor empty, and
        // its drawable has nonzero-width bounds containing the point. The first match in activeIds
        // order is returned.
        val currentTimeMillis = System.currentTimeMillis()
        for (complicationId in activeIds) {
            val complicationData = getData(complicationId)
            if (complicationData?.isActive(currentTimeMillis) != true) continue
            if (complicationData.type == ComplicationData.TYPE_NOT_CONFIGURED) continue
            if (complicationData.type == ComplicationData.TYPE_EMPTY) continue
            val complicationBoundingRect = getDrawable(complicationId)?.bounds
            // A zero width, as before setBounds has placed this drawable, makes the slot
            // untappable.
            if (complicationBoundingRect?.width() ?: 0 > 0) {
                if (complicationBoundingRect?.contains(x, y) == true) {
                    return complicationId
                }
            }
        }
        return NO_ID
    }

    fun onVisibilityChange(appContext: Context, isVisible: Boolean) {
        if (isVisible) {
            // Preferences are re-read only when the face becomes visible; hiding it changes
            // nothing.
            drawAmbientMode = PreferenceHelper.getAmbientMode(appContext)
            for (complicationId in activeIds) {
                val complicationDrawable = drawableSparseArray[complicationId]
                // The PreferenceHelper getters give color resource ids, which getColor resolves.
                // Every id in activeIds has its own branch, so the else branch is not reached from
                // this loop.
                val color = appContext.getColor(
                    when (complicationId) {
                        TOP_LEFT -> PreferenceHelper.getTopLeftComplicationColor(appContext)
                        TOP_RIGHT -> PreferenceHelper.getTopRightComplicationColor(appContext)
                        BOTTOM_LEFT -> PreferenceHelper.getBottomLeftComplicationColor(appContext)
                        BOTTOM_RIGHT -> PreferenceHelper.getBottomRightComplicationColor(appContext)
                        else -> R.color.app_color_on_primary
                    }
                )
                // One color is applied to the icon, highlight, text and title of the active style
                // only.
                complicationDrawable.setIconColorActive(color)
                complicationDrawable.setHighlightColorActive(color)
                complicationDrawable.setTextColorActive(color)
                complicationDrawable.setTitleColorActive(color)
            }
        }
    }

    /**
     * Only stored here; each drawable receives the flag inside draw.
     */
    fun setInAmbientMode(inAmbientMode: Boolean) {
        ambient = inAmbientMode
    }

    fun setLowBitAmbient(lowBitAmbient: Boolean) {
        // Applies to every registered drawable, including ids outside activeIds.
        for (i in 0 until drawableSparseArray.size()) {
            drawableSparseArray.valueAt(i)?.setLowBitAmbient(lowBitAmbient)
        }
    }

    fun setBurnInProtection(burnInProtection: Boolean) {
        for (i in 0 until drawableSparseArray.size()) {
            drawableSparseArray.valueAt(i)?.setBurnInProtection(burnInProtection)
        }
    }

    fun draw(canvas: Canvas, currentTimeMillis: Long) {
        // When the ambient-mode preference is not FULL, complications are hidden in ambient mode.
        if (drawAmbientMode != AmbientMode.FULL && ambient) return

        for (complicationId in activeIds) {
            val complicationData = activeComplicationDataArray.get(complicationId)

            // The active check reads the clock itself, while the passed currentTimeMillis goes to
            // the drawables.
            if (complicationData?.isActive(System.currentTimeMillis()) != true) continue

            if (complicationData.type == ComplicationData.TYPE_NOT_CONFIGURED) continue

            if (complicationData.type == ComplicationData.TYPE_EMPTY) continue

            // NO_DATA slots are not drawn, though getTappedComplicationId does not exclude them.
            if (complicationData.type == ComplicationData.TYPE_NO_DATA) continue

            val complicationDrawable = drawableSparseArray[complicationId]
            complicationDrawable?.setInAmbientMode(ambient)
            complicationDrawable?.draw(canvas, currentTimeMillis)
        }
    }
}
