/*
 * Checks the colour, complication-colour and complication-provider screens and the option chooser.
 * Tests launch the screens, click rows or slot views, hand chooser results back and read what
 * PreferenceHelper saved and what the views draw. A chooser is opened either from the intent a
 * screen started, where openStarted checks the request code, or directly from getRequestIntent for
 * a request code. Colours are compared as ARGB values from context.getColor against pixels drawn
 * off screen.
 */
package ch.belvavio.initial2.config

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Icon
import android.support.wearable.complications.ComplicationHelperActivity
import android.support.wearable.complications.ComplicationProviderInfo
import android.view.View
import android.widget.ImageView
import ch.belvavio.initial2.R
import ch.belvavio.initial2.TestAnalytics
import ch.belvavio.initial2.clickRow
import ch.belvavio.initial2.launch
import ch.belvavio.initial2.openStarted
import ch.belvavio.initial2.receiveResultOf
import ch.belvavio.initial2.widget.CircledImageView
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentMatchers.any
import org.mockito.ArgumentMatchers.eq
import org.mockito.Mockito.verify
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** The colour, complication-colour and complication screens, and the chooser. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ScreensTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var analytics: FirebaseAnalytics

    @Before
    fun setUp() {
        // Clears recorded calls, so the verify of the "color" event counts only this test.
        analytics = TestAnalytics.install()
    }

    /** The colour that a CircledImageView shows at its centre. */
    private fun Activity.shownColor(id: Int): Int {
        val view = findViewById<CircledImageView>(id)
        // createBitmap fails on a zero size, so the view must already be laid out; the activity's
        // setup does that. The centre pixel lies on the circle drawn behind the image.
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap.getPixel(view.width / 2, view.height / 2)
    }

    /**
     * The same request intent the screens send, so the request code alone selects the chooser's
     * options.
     */
    private fun chooser(request: Int) =
        launch(ConfigOptionChooserActivity::class.java, getRequestIntent(context, request))

    @Test
    fun secondsHandColourIsChosenLoggedAndSaved() {
        val activity = launch(ColorSettingsActivity::class.java)
        activity.clickRow(R.id.configRecyclerView, 1)
        val chooser = activity.openStarted(ConfigOptionChooserActivity::class.java, REQ_COLOR)
        chooser.clickRow(R.id.colorPickerView, 5)
        // Verified before the result is handed back: the chooser logs on the click itself.
        verify(analytics).logEvent(eq("color"), any())
        activity.receiveResultOf(chooser)
        // Position 5 maps to color_theme_5, which is saved only when the result reaches the colour
        // screen.
        assertEquals(R.color.color_theme_5, PreferenceHelper.getSecondHandColor(context))

        // Row 2 starts the complication-colour screen directly, not for a result.
        activity.clickRow(R.id.configRecyclerView, 2)
        assertEquals(ComplicationColorActivity::class.java.name,
                shadowOf(activity).nextStartedActivity.component?.className)
    }

    @Test
    fun complicationColoursAreSavedAndShownPerSlotOrAllAtOnce() {
        val activity = launch(ComplicationColorActivity::class.java)
        activity.findViewById<View>(R.id.topLeftComplicationBg).performClick()
        var chooser = activity.openStarted(ConfigOptionChooserActivity::class.java, 23)
        chooser.clickRow(R.id.colorPickerView, 7)
        activity.receiveResultOf(chooser)
        assertEquals(R.color.color_theme_7, PreferenceHelper.getTopLeftComplicationColor(context))
        // Only the chosen slot changes; the others keep app_color_on_primary, the value when
        // nothing was saved.
        assertEquals(R.color.app_color_on_primary, PreferenceHelper.getTopRightComplicationColor(context))
        assertEquals(context.getColor(R.color.color_theme_7), activity.shownColor(R.id.topLeftComplicationBg))

        activity.findViewById<View>(R.id.middleComplicationBg).performClick()
        // The middle view uses request 12 and applies the colour to every slot, so bottom-right
        // and top-left both read color_theme_8.
        chooser = activity.openStarted(ConfigOptionChooserActivity::class.java, 12)
        chooser.clickRow(R.id.colorPickerView, 8)
        activity.receiveResultOf(chooser)
        assertEquals(R.color.color_theme_8, PreferenceHelper.getBottomRightComplicationColor(context))
        assertEquals(R.color.color_theme_8, PreferenceHelper.getTopLeftComplicationColor(context))
        assertEquals(context.getColor(R.color.color_theme_8), activity.shownColor(R.id.bottomRightComplicationBg))

        // Reopened, the screen shows what was saved.
        val reopened = launch(ComplicationColorActivity::class.java)
        // A fresh screen reads its colours from the preferences, so it shows the colour saved
        // above.
        assertEquals(context.getColor(R.color.color_theme_8), reopened.shownColor(R.id.topRightComplicationBg))
    }

    @Test
    fun complicationSlotsShowTheAddIconUntilAProviderIsChosen() {
        // Saved first so the slot colour used to tint the provider icon can be checked.
        PreferenceHelper.saveTopLeftComplicationColor(context, R.color.color_theme_5)
        val activity = launch(ComplicationsActivity::class.java)
        val icon = activity.findViewById<ImageView>(R.id.topLeftImageView)
        val background = activity.findViewById<CircledImageView>(R.id.topLeftComplicationBg)
        // Before any provider is chosen, the icon view shows the add icon and the background has
        // no image.
        assertNotNull(icon.drawable)
        assertNull(background.drawable)

        background.performClick()
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(ComplicationHelperActivity::class.java.name, request.intent.component?.className)
        // The stand-in chooser has no provider to offer: nothing changes.
        val helper = launch(ComplicationHelperActivity::class.java, request.intent)
        activity.receiveResultOf(helper)
        assertNull(background.drawable)
        assertNull(icon.imageTintList)

        // A RESULT_OK carrying a ComplicationProviderInfo under the support library's
        // provider-info extra gives the background an image and tints the icon with the slot
        // colour.
        val info = ComplicationProviderInfo("Steps", Icon.createWithResource(context, R.drawable.ic_star))
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                Intent().putExtra("android.support.wearable.complications.EXTRA_PROVIDER_INFO", info))
        assertNotNull(background.drawable)
        assertEquals(context.getColor(R.color.color_theme_5), icon.imageTintList!!.defaultColor)
    }

    @Test
    fun chooserReturnsWhatEachRequestAsksFor() {
        // Each triple holds a request, the clicked position and the int expected in EXTRA_DATA:
        // for screen time position 1 gives 5, and for the other three the value is one below the
        // position.
        for ((request, position, expected) in listOf(
                Triple(REQ_SCREEN_TIME, 1, 5),
                Triple(REQ_SEC_MOVEMENT, 1, 0),
                Triple(REQ_AMBIENT_MODE, 2, 1),
                Triple(REQ_HAND_SHAPE, 2, 1))) {
            val chooser = chooser(request)
            chooser.clickRow(R.id.colorPickerView, position)
            assertEquals(Activity.RESULT_OK, shadowOf(chooser).resultCode)
            assertEquals(expected, shadowOf(chooser).resultIntent.getIntExtra(ConfigOptionChooserActivity.EXTRA_DATA, -1))
        }
        // A request code with no options gives an empty chooser list.
        val unknown = chooser(REQ_PROMOTION)
        assertEquals(0, unknown.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.colorPickerView).adapter!!.itemCount)
    }
}
