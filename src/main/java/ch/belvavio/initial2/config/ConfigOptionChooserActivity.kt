/*
 * Shows one list of options, chosen by the request code in the launching intent, and returns the
 * user's choice to the caller as an activity result. onCreate fills the adapter and registers the
 * activity as its click listener. onItemClick turns the tapped row into a value under EXTRA_DATA,
 * sets RESULT_OK and finishes.
 */
package ch.belvavio.initial2.config

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.wear.widget.WearableLinearLayoutManager
import androidx.wear.widget.WearableRecyclerView
import ch.belvavio.core.AmbientMode
import ch.belvavio.core.HandMode
import ch.belvavio.core.ItemClickListener
import ch.belvavio.core.SecondMode
import ch.belvavio.initial2.R
import ch.belvavio.initial2.firebase.FirebaseEventLogger
import com.google.firebase.analytics.FirebaseAnalytics

class ConfigOptionChooserActivity : AppCompatActivity(), ItemClickListener<Config> {

    companion object {
        const val EXTRA_REQ = "request"
        const val EXTRA_DATA = "data"
    }

    private val TAG = javaClass.simpleName

    private val configAdapter = ConfigAdapter()
    private var reqCode = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_config_options)
        val colorPickerView = findViewById<WearableRecyclerView>(R.id.colorPickerView)
        colorPickerView.apply {
            layoutManager = WearableLinearLayoutManager(this@ConfigOptionChooserActivity)
            adapter = configAdapter
        }
        // A missing code reads as 0, and 0 or any unhandled code, such as REQ_PROMOTION, falls to
        // an empty list, so there is no row to tap.
        reqCode = intent.getIntExtra(EXTRA_REQ, 0)
        configAdapter.setConfigOptions(
            when (reqCode) {
                REQ_COLOR -> colorList
                REQ_SCREEN_TIME -> screenTimes
                REQ_SEC_MOVEMENT -> secondMovements
                REQ_HAND_SHAPE -> handShapes
                REQ_AMBIENT_MODE -> ambientModes
                else -> arrayListOf()
            }
        )
        configAdapter.itemClickListener = this
    }

    override fun onItemClick(position: Int, item: Config) {
        val intent = Intent()
        when(reqCode) {
            REQ_COLOR -> {
                // Logs the chosen color's title, then returns its bgColor, which is a color
                // resource id rather than a color value.
                val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
                FirebaseEventLogger.getInstance(firebaseAnalytics).logColor(item.title)
                intent.putExtra(EXTRA_DATA, item.bgColor)
            }
            REQ_SCREEN_TIME -> {
                // Titles look like "15 Seconds"; the leading number is the result
                val seconds = item.title.split(" ")
                // For example, "30 Seconds" splits into "30" and "Seconds", and 30 is returned.
                intent.putExtra(EXTRA_DATA, seconds[0].toInt())
            }
            // The first option below the header maps to 0, the other one to 1
            REQ_SEC_MOVEMENT -> intent.putExtra(EXTRA_DATA, if (position == 1) SecondMode.STEP else SecondMode.SWIPE)
            // "Full" at position 1 returns HandMode.FULL and "Outline" at position 2 returns
            // HandMode.HOLLOW; the ambient list follows the same pattern.
            REQ_HAND_SHAPE-> intent.putExtra(EXTRA_DATA, if (position == 1) HandMode.FULL else HandMode.HOLLOW)
            REQ_AMBIENT_MODE-> intent.putExtra(EXTRA_DATA, if (position == 1) AmbientMode.FULL else AmbientMode.MINIMALISTIC)
        }
        // The intent carries EXTRA_DATA only for the request codes handled above.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

}
