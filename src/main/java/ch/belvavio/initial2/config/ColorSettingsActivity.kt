/*
 * Shows a wearable list of watch-face color settings and routes taps on its rows. setConfigOptions
 * builds four rows (a "Color Selection" header, a Seconds row tinted with the stored second-hand
 * color, a Complications row with an icon, and an empty header) and hands them to the adapter.
 * onItemClick picks the action by row index. Row 1 opens the color chooser for a result, and row 2
 * opens ComplicationColorActivity. When the chooser returns, the color is saved through
 * PreferenceHelper and the list is rebuilt from storage.
 */
package ch.belvavio.initial2.config

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.wear.widget.WearableLinearLayoutManager
import androidx.wear.widget.WearableRecyclerView
import ch.belvavio.core.ItemClickListener
import ch.belvavio.initial2.R

class ColorSettingsActivity : AppCompatActivity(), ItemClickListener<Config> {

    private val configAdapter = ConfigAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_config)

        findViewById<WearableRecyclerView>(R.id.configRecyclerView).apply {
            layoutManager = WearableLinearLayoutManager(context)
            adapter = configAdapter
        }

        setConfigOptions()
        configAdapter.itemClickListener = this
    }

    /**
     * Reads the second-hand color fresh on each call, so calling it again after a save is enough
     * to refresh the Seconds swatch.
     */
    private fun setConfigOptions() {
        val secondsColor = PreferenceHelper.getSecondHandColor(applicationContext)

        configAdapter.setConfigOptions(
            arrayListOf(
                Config(
                    bgColor = 0,
                    title = "Color Selection",
                    type = TYPE_HEADER
                ),
                Config(
                    bgColor = secondsColor,
                    title = "Seconds"
                ),
                Config(
                    imageId = R.drawable.ic_complications,
                    title = "Complications"
                ),
                Config(
                    bgColor = 0,
                    title = "",
                    type = TYPE_HEADER
                )
            )
        )
    }

    override fun onItemClick(position: Int, item: Config) {
        // Positions are indices into the list built by setConfigOptions, so reordering rows there
        // changes which tap does what; positions 0 and 3 are the header rows and match no branch.
        when (position) {
            // The same code REQ_COLOR goes into the request intent and is the only request code
            // onActivityResult accepts.
            1 -> startActivityForResult(getRequestIntent(this, REQ_COLOR), REQ_COLOR)
            2 -> startActivity(Intent(this, ComplicationColorActivity::class.java))
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, a null intent or any other request code skips the save; a result
        // that lacks EXTRA_DATA saves -1.
        if (requestCode == REQ_COLOR && resultCode == Activity.RESULT_OK && data != null) {
            val color = data.getIntExtra(ConfigOptionChooserActivity.EXTRA_DATA, -1)
            PreferenceHelper.saveSecondHandColor(applicationContext, color)
        }
        // This runs on every result, including a cancel, so the Seconds row always shows what is
        // currently stored.
        setConfigOptions()
    }

}
