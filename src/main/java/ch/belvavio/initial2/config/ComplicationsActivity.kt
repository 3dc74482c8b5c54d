/*
 * Lets the user choose data providers for four watch face complication slots and shows what each
 * slot currently holds. On create it wires click listeners to the four slot backgrounds, starts a
 * ProviderInfoRetriever on a cached thread pool and requests provider info for every id in
 * Complications.activeIds; each answer reaches updateComplicationViews, which maps the slot id to
 * its image pair and stored colour. Tapping a slot records its id in selectedComplicationId and
 * opens the provider chooser, and the returned choice in onActivityResult is drawn through the
 * same update path. The retriever is released in onDestroy.
 */
package ch.belvavio.initial2.config

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.res.ColorStateList
import android.os.Bundle
import android.support.wearable.complications.ComplicationData
import android.support.wearable.complications.ComplicationHelperActivity
import android.support.wearable.complications.ComplicationProviderInfo
import android.support.wearable.complications.ProviderInfoRetriever
import android.util.Log
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import ch.belvavio.initial2.R
import ch.belvavio.initial2.SoonWatchFace
import ch.belvavio.initial2.component.Complications
import ch.belvavio.initial2.widget.CircledImageView
import java.util.concurrent.Executors

class ComplicationsActivity : AppCompatActivity(), View.OnClickListener {
    private val TAG = javaClass.simpleName
    /**
     * Created and initialised in onCreate and released in onDestroy; while it is null,
     * retrieveInitialComplicationsData does nothing.
     */
    private var mProviderInfoRetriever: ProviderInfoRetriever? = null
    /**
     * Must be assigned before retrieveInitialComplicationsData or launchComplicationHelperActivity
     * read it, which is why onCreate sets it before requesting provider info.
     */
    private lateinit var mWatchFaceComponentName: ComponentName

    // Complication types supported at each location.
    private val COMPLICATION_SUPPORTED_TYPES = arrayOf(
        // Top left
        intArrayOf(
            ComplicationData.TYPE_RANGED_VALUE,
            ComplicationData.TYPE_ICON,
            ComplicationData.TYPE_SHORT_TEXT,
            ComplicationData.TYPE_SMALL_IMAGE
        ),
        // Top right
        intArrayOf(
            ComplicationData.TYPE_RANGED_VALUE,
            ComplicationData.TYPE_ICON,
            ComplicationData.TYPE_SHORT_TEXT,
            ComplicationData.TYPE_SMALL_IMAGE
        ),
        // Bottom Left
        intArrayOf(
            ComplicationData.TYPE_RANGED_VALUE,
            ComplicationData.TYPE_ICON,
            ComplicationData.TYPE_SHORT_TEXT,
            ComplicationData.TYPE_SMALL_IMAGE
        ),
        // Bottom right
        intArrayOf(
            ComplicationData.TYPE_RANGED_VALUE,
            ComplicationData.TYPE_ICON,
            ComplicationData.TYPE_SHORT_TEXT,
            ComplicationData.TYPE_SMALL_IMAGE
        )
    )

    /**
     * Set to -1 until a slot is tapped; onActivityResult applies a result only when this value is
     * one of Complications.activeIds, so -1 is ignored.
     */
    private var selectedComplicationId = -1
    private val mDefaultAddComplicationDrawable = R.drawable.add_complication


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_complications)

        findViewById<CircledImageView>(R.id.topLeftComplicationBg).setOnClickListener(this)
        findViewById<CircledImageView>(R.id.topRightComplicationBg).setOnClickListener(this)
        findViewById<CircledImageView>(R.id.bottomLeftComplicationBg).setOnClickListener(this)
        findViewById<CircledImageView>(R.id.bottomRightComplicationBg).setOnClickListener(this)

        mWatchFaceComponentName = ComponentName(applicationContext, SoonWatchFace::class.java)
        mProviderInfoRetriever =
            ProviderInfoRetriever(applicationContext, Executors.newCachedThreadPool())
        // init() has to run before retrieveProviderInfo is called, so this call must stay ahead of
        // retrieveInitialComplicationsData.
        mProviderInfoRetriever?.init()
        retrieveInitialComplicationsData()
    }


    /**
     * Sends one request covering all active slot ids; the callback then runs once for each id,
     * with null info for a slot that has no provider, which sends that slot back to the add
     * placeholder.
     */
    private fun retrieveInitialComplicationsData() = mProviderInfoRetriever?.let {
        val providerInfoRetrieverCallback =
            object : ProviderInfoRetriever.OnProviderInfoReceivedCallback() {
                override fun onProviderInfoReceived(
                    watchFaceComplicationId: Int,
                    complicationProviderInfo: ComplicationProviderInfo?
                ) {
                    Log.d(TAG, "onProviderInfoReceived: $complicationProviderInfo")

                    updateComplicationViews(watchFaceComplicationId, complicationProviderInfo)
                }
            }

        // The spread operator passes the activeIds array as separate vararg ids.
        it.retrieveProviderInfo(
            providerInfoRetrieverCallback,
            mWatchFaceComponentName,
            *Complications.activeIds
        )
    }


    /**
     * Ids matching none of the four slot constants fall through the when without an else branch
     * and change nothing. Each PreferenceHelper value is passed to getColor, so it is treated as a
     * colour resource id and resolved to a colour value here.
     */
    private fun updateComplicationViews(
        watchFaceComplicationId: Int,
        complicationProviderInfo: ComplicationProviderInfo?
    ) {
        Log.d(TAG, "updateComplicationViews(): id: $watchFaceComplicationId")
        Log.d(TAG, "\tinfo: $complicationProviderInfo")




        when (watchFaceComplicationId) {
            Complications.TOP_LEFT -> setVisibilityAndIcon(
                findViewById(R.id.topLeftImageView),
                findViewById(R.id.topLeftComplicationBg),
                complicationProviderInfo, applicationContext.getColor(
                    PreferenceHelper.getTopLeftComplicationColor(applicationContext)
                )
            )
            Complications.TOP_RIGHT -> setVisibilityAndIcon(
                findViewById(R.id.topRightImageView),
                findViewById(R.id.topRightComplicationBg),
                complicationProviderInfo, applicationContext.getColor(
                    PreferenceHelper.getTopRightComplicationColor(applicationContext)
                )
            )
            Complications.BOTTOM_LEFT -> setVisibilityAndIcon(
                findViewById(R.id.bottomLeftImageView),
                findViewById(R.id.bottomLeftComplicationBg),
                complicationProviderInfo, applicationContext.getColor(
                    PreferenceHelper.getBottomLeftComplicationColor(applicationContext)
                )
            )
            Complications.BOTTOM_RIGHT -> setVisibilityAndIcon(
                findViewById(R.id.bottomRightImageView),
                findViewById(R.id.bottomRightComplicationBg),
                complicationProviderInfo, applicationContext.getColor(
                    PreferenceHelper.getBottomRightComplicationColor(applicationContext)
                )
            )
        }
    }

    /**
     * With a provider, the slot shows the provider icon on the added_complication background,
     * tinted with the slot colour. With null it shows the add_complication placeholder, clears the
     * background image, paints the circle with app_color_primary_light and removes the tint, so
     * the placeholder keeps its own colours.
     */
    private fun setVisibilityAndIcon(
        complicationImage: ImageView,
        backgroundImage: CircledImageView,
        complicationProviderInfo: ComplicationProviderInfo?,
        colour: Int
    ) {
        if (complicationProviderInfo != null) {
            complicationImage.setImageIcon(complicationProviderInfo.providerIcon)
            backgroundImage.setImageResource(R.drawable.added_complication)
            complicationImage.imageTintList = ColorStateList.valueOf(colour)
        } else {
            complicationImage.setImageDrawable(getDrawable(R.drawable.add_complication))
            backgroundImage.setImageDrawable(null)
            backgroundImage.setCircleColor(applicationContext.getColor(R.color.app_color_primary_light))
            complicationImage.imageTintList = null
        }
    }

    /**
     * Matches the clicked view id against the four background views; a null view or any other id
     * launches nothing.
     */
    override fun onClick(view: View?) {
        val clickedViewId = view?.id

        if (clickedViewId == findViewById<CircledImageView>(R.id.topLeftComplicationBg).id) {
            launchComplicationHelperActivity(Complications.TOP_LEFT)
        } else if (clickedViewId == findViewById<CircledImageView>(R.id.topRightComplicationBg).id) {
            launchComplicationHelperActivity(Complications.TOP_RIGHT)
        } else if (clickedViewId == findViewById<CircledImageView>(R.id.bottomLeftComplicationBg).id) {
            launchComplicationHelperActivity(Complications.BOTTOM_LEFT)
        } else if (clickedViewId == findViewById<CircledImageView>(R.id.bottomRightComplicationBg).id) {
            launchComplicationHelperActivity(Complications.BOTTOM_RIGHT)
        }
    }

    // Launches the helper class, so user can choose their complication data provider.
    private fun launchComplicationHelperActivity(complicationId: Int) {

        // The chooser result is handled in onActivityResult, which reads this stored id to know
        // which slot to redraw, so it must be set before the chooser starts.
        selectedComplicationId = complicationId

        // The types come from the slot's row in COMPLICATION_SUPPORTED_TYPES and limit which
        // providers the chooser offers.
        val supportedTypes = getSupportedComplicationTypes(complicationId)

        // The request code is checked in onActivityResult so that only this chooser's result
        // updates a slot.
        startActivityForResult(
            ComplicationHelperActivity.createProviderChooserHelperIntent(
                applicationContext,
                mWatchFaceComponentName,
                complicationId,
                *supportedTypes
            ),
            PROVIDER_CHOOSER_REQUEST_CODE
        )

    }


    /**
     * Slot ids map to rows of COMPLICATION_SUPPORTED_TYPES in order, so BOTTOM_LEFT maps to row
     * 2. An unknown id yields an empty type list.
     */
    private fun getSupportedComplicationTypes(complicationId: Int): IntArray {
        return when (complicationId) {
            Complications.TOP_LEFT -> COMPLICATION_SUPPORTED_TYPES[0]
            Complications.TOP_RIGHT -> COMPLICATION_SUPPORTED_TYPES[1]
            Complications.BOTTOM_LEFT -> COMPLICATION_SUPPORTED_TYPES[2]
            Complications.BOTTOM_RIGHT -> COMPLICATION_SUPPORTED_TYPES[3]
            else -> intArrayOf()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled chooser or any other request leaves the slot views unchanged.
        if (requestCode == PROVIDER_CHOOSER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {

            // Retrieves information for selected Complication provider
            data?.let {
                // If the extra is absent, the info is null and the slot is drawn with the add
                // placeholder.
                val complicationProviderInfo =
                    it.getParcelableExtra<ComplicationProviderInfo>(
                        "android.support.wearable.complications.EXTRA_PROVIDER_INFO"
                    )

                if (selectedComplicationId in Complications.activeIds)
                    updateComplicationViews(selectedComplicationId, complicationProviderInfo)
            }
        }
    }

    override fun onDestroy() {
        // Releases the retriever set up in onCreate before the activity is torn down.
        mProviderInfoRetriever?.release()
        super.onDestroy()
    }

    companion object {
        /**
         * Used only to match the chooser's result in onActivityResult.
         */
        private const val PROVIDER_CHOOSER_REQUEST_CODE = 23456
    }
}
