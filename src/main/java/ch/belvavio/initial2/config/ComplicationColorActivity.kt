/*
 * Lets the user pick background colors for four corner complication circles, either one corner at
 * a time or all four at once. onCreate tints each corner circle with its color from
 * PreferenceHelper and wires every circle to open ConfigOptionChooserActivity for a result. Each
 * corner launches with its own request code, and the middle circle launches with REQ_CODE_ALL.
 * onActivityResult maps the returned request code to a matching save call and a re-tint of the
 * affected circles. Together these keep the stored colors and the on-screen circles in step for
 * each RESULT_OK reply.
 */
package ch.belvavio.initial2.config

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ch.belvavio.initial2.R
import ch.belvavio.initial2.widget.CircledImageView

class ComplicationColorActivity : AppCompatActivity() {

    /**
     * These five request codes must stay distinct, because the request code returned to
     * onActivityResult is the only thing that says which slot the chosen color belongs to.
     */
    companion object {
        private const val REQ_CODE_ALL = 12
        private const val REQ_CODE_TOP_LEFT = 23
        private const val REQ_CODE_TOP_RIGHT = 34
        private const val REQ_CODE_BOTTOM_LEFT = 45
        private const val REQ_CODE_BOTTOM_RIGHT = 56
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complication_color)

        // These four values are read once and only drive the initial tint; later changes are
        // applied directly in onActivityResult rather than by re-reading them.
        val topLeftColor = PreferenceHelper.getTopLeftComplicationColor(applicationContext)
        val topRightColor = PreferenceHelper.getTopRightComplicationColor(applicationContext)
        val bottomLeftColor = PreferenceHelper.getBottomLeftComplicationColor(applicationContext)
        val bottomRightColor = PreferenceHelper.getBottomRightComplicationColor(applicationContext)

        findViewById<CircledImageView>(R.id.topLeftComplicationBg)
            .run { tintComplication(this, topLeftColor) }

        findViewById<CircledImageView>(R.id.topRightComplicationBg)
            .run { tintComplication(this, topRightColor) }

        findViewById<CircledImageView>(R.id.bottomLeftComplicationBg)
            .run { tintComplication(this, bottomLeftColor) }

        findViewById<CircledImageView>(R.id.bottomRightComplicationBg)
            .run { tintComplication(this, bottomRightColor) }

        // The middle circle is never tinted here; it only serves as the trigger for setting all
        // four corners at once.
        findViewById<CircledImageView>(R.id.middleComplicationBg)
            .setOnClickListener { startActivityForResult(getRequestIntent(REQ_CODE_ALL), REQ_CODE_ALL) }

        // The chooser always receives REQ_CODE_ALL as its EXTRA_REQ extra; only the request code
        // returned with the result identifies the slot.
        findViewById<CircledImageView>(R.id.topLeftComplicationBg)
            .setOnClickListener { startActivityForResult(getRequestIntent(REQ_CODE_ALL), REQ_CODE_TOP_LEFT) }

        findViewById<CircledImageView>(R.id.topRightComplicationBg)
            .setOnClickListener { startActivityForResult(getRequestIntent(REQ_CODE_ALL), REQ_CODE_TOP_RIGHT) }

        findViewById<CircledImageView>(R.id.bottomLeftComplicationBg)
            .setOnClickListener { startActivityForResult(getRequestIntent(REQ_CODE_ALL), REQ_CODE_BOTTOM_LEFT) }

        findViewById<CircledImageView>(R.id.bottomRightComplicationBg)
            .setOnClickListener { startActivityForResult(getRequestIntent(REQ_CODE_ALL), REQ_CODE_BOTTOM_RIGHT) }
    }

    /**
     * Builds the launch intent for the chooser and passes reqCode as its EXTRA_REQ extra; every
     * caller in this class passes REQ_CODE_ALL.
     */
    private fun getRequestIntent(reqCode: Int): Intent {
        return Intent(this@ComplicationColorActivity, ConfigOptionChooserActivity::class.java).apply {
            putExtra(ConfigOptionChooserActivity.EXTRA_REQ, reqCode)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A non-OK result does nothing: no color is saved and no circle changes.
        if (resultCode == Activity.RESULT_OK) {
            // A missing intent or missing EXTRA_DATA extra yields -1, which is still saved and
            // applied.
            val selectedColor = data?.getIntExtra(ConfigOptionChooserActivity.EXTRA_DATA, -1) ?: -1
            // An unknown request code matches no branch, so nothing is saved or tinted.
            when (requestCode) {
                // Saves a single shared complications color and repaints all four corners; the
                // per-corner keys are not written here, so whether the next onCreate shows this
                // color depends on how PreferenceHelper's getters read that shared value.
                REQ_CODE_ALL -> {
                    PreferenceHelper.saveComplicationsColor(applicationContext, selectedColor)

                    findViewById<CircledImageView>(R.id.topLeftComplicationBg)
                        .run { tintComplication(this, selectedColor) }

                    findViewById<CircledImageView>(R.id.topRightComplicationBg)
                        .run { tintComplication(this, selectedColor) }

                    findViewById<CircledImageView>(R.id.bottomLeftComplicationBg)
                        .run { tintComplication(this, selectedColor) }

                    findViewById<CircledImageView>(R.id.bottomRightComplicationBg)
                        .run { tintComplication(this, selectedColor) }
                }
                // Each corner branch saves its own key and repaints only that circle; for example,
                // a result with REQ_CODE_TOP_LEFT (23) touches nothing but topLeftComplicationBg.
                REQ_CODE_TOP_LEFT -> {
                    PreferenceHelper.saveTopLeftComplicationColor(applicationContext, selectedColor)
                    findViewById<CircledImageView>(R.id.topLeftComplicationBg)
                        .run { tintComplication(this, selectedColor) }
                }

                REQ_CODE_TOP_RIGHT -> {
                    PreferenceHelper.saveTopRightComplicationColor(applicationContext, selectedColor)
                    findViewById<CircledImageView>(R.id.topRightComplicationBg)
                        .run { tintComplication(this, selectedColor) }
                }

                REQ_CODE_BOTTOM_LEFT -> {
                    PreferenceHelper.saveBottomLeftComplicationColor(applicationContext, selectedColor)
                    findViewById<CircledImageView>(R.id.bottomLeftComplicationBg)
                        .run { tintComplication(this, selectedColor) }
                }

                REQ_CODE_BOTTOM_RIGHT -> {
                    PreferenceHelper.saveBottomRightComplicationColor(applicationContext, selectedColor)
                    findViewById<CircledImageView>(R.id.bottomRightComplicationBg)
                        .run { tintComplication(this, selectedColor) }
                }
            }
        }

    }

    private fun tintComplication(view: CircledImageView, color: String) {
        tintComplication(view, Color.parseColor(color))
    }

    /**
     * The Int is passed to Context.getColor, which looks it up as a color resource id, and the
     * resolved color value is then set as the circle color.
     */
    private fun tintComplication(view: CircledImageView, color: Int) {
        view.run {
            setCircleColor(applicationContext.getColor(color))
        }
    }

}
