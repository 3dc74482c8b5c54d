/*
 * Drives the settings screen through its list rows, the activities those rows start and the
 * results handed back. It then checks saved preferences, row subtitles, toasts and analytics
 * calls. Each test opens a fresh ConfigActivity, and the shared test helpers scroll, lay out and
 * click rows, open what was started for a result and return its result. Row positions and request
 * codes (23, 34, 56, 60) must match what ConfigActivity uses, because openStarted checks the
 * request code and the class.
 */
package ch.belvavio.initial2

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Looper
import android.widget.TextView
import ch.belvavio.core.billing.BillingManager
import ch.belvavio.initial2.config.ConfigOptionChooserActivity
import ch.belvavio.initial2.config.PreferenceHelper
import ch.belvavio.initial2.promo.PromoCodeSuccessActivity
import ch.belvavio.initial2.promo.PromotionInputActivity
import ch.belvavio.initial2.widget.ConfirmDialog
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.analytics.FirebaseAnalytics
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.mockito.ArgumentMatchers.any
import org.mockito.ArgumentMatchers.eq
import org.mockito.Mockito.verify
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/**
 * The settings list and what its rows open. App classes are instrumented so
 * that the toasts' clock is Robolectric's, which [waitOutToast] advances.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["ch.belvavio"])
class ConfigActivityTest {

    private val context: Context = RuntimeEnvironment.getApplication()
    private lateinit var analytics: FirebaseAnalytics
    private val list = R.id.configRecyclerView

    @Before
    fun setUp() {
        // Clears the shared mock's recorded calls, so each verify below counts only this test's
        // events.
        analytics = TestAnalytics.install()
    }

    /**
     * A null intent launches with the default intent; the notification test passes one carrying
     * KEY_URL instead.
     */
    private fun open(intent: Intent? = null) = launch(ConfigActivity::class.java, intent)

    /** Lets the last toast end, so that the same message shows again. */
    private fun waitOutToast() {
        // Forgetting earlier toasts means getTextOfLatestToast reflects only the next click, and
        // the idle time has to outlast the toast still showing.
        ShadowToast.reset()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
    }

    /**
     * row() scrolls and lays out first, so this also reads rows that were off screen.
     */
    private fun ConfigActivity.subtitle(position: Int) =
        row(list, position).findViewById<TextView>(R.id.subtitleView).text.toString()

    /** Opens the chooser that the list started, clicks one of its rows and hands the result back. */
    private fun ConfigActivity.choose(requestCode: Int, position: Int) {
        // Fails if the list started something else or used another request code, which catches a
        // wrong row position early.
        val chooser = openStarted(ConfigOptionChooserActivity::class.java, requestCode)
        // The chooser's list has this id for every option type, not only for colours.
        chooser.clickRow(R.id.colorPickerView, position)
        // The chooser must have finished after the click, or receiveResultOf fails its check.
        receiveResultOf(chooser)
    }

    @Test
    fun listsNineRowsBeforePurchaseAndPaidRowsAskForPremium() {
        val activity = open()
        // Nine rows without a purchase; the purchase tests below expect seven once premium is
        // owned.
        assertEquals(9, activity.rowCount(list))
        // Positions 1, 4 and 5 are paid rows: each click must toast and start nothing.
        for (position in listOf(1, 4, 5)) {
            // The same text is toasted each time, so the previous toast has to end first.
            waitOutToast()
            activity.clickRow(list, position)
            assertEquals("Buy premium to unlock", ShadowToast.getTextOfLatestToast())
            assertNull(shadowOf(activity).nextStartedActivity)
        }
    }

    @Test
    fun screenTimeIsChosenAfterTheWarningThenSavedAndLogged() {
        val activity = open()
        activity.clickRow(list, 2)
        // Screen time first shows a warning under REQ_CODE_CONFIRM; only OK leads on to the
        // chooser.
        val warning = activity.openStarted(ConfirmDialog::class.java, ConfigActivity.REQ_CODE_CONFIRM)
        assertEquals(context.getString(R.string.title_warning), warning.findViewById<TextView>(R.id.titleView).text)
        warning.findViewById<android.view.View>(R.id.okBtn).performClick()
        activity.receiveResultOf(warning)

        // Request 23 is the screen-time chooser; position 3 gives 15 seconds, shown as "15
        // Seconds".
        activity.choose(23, 3)
        assertEquals(15, PreferenceHelper.getScreenTime(context))
        assertEquals("15 Seconds", activity.subtitle(2))
        verify(analytics).logEvent(eq("screen_time"), any())
    }

    @Test
    fun closingTheWarningSavesNothingAndStartsNoChooser() {
        val activity = open()
        activity.clickRow(list, 2)
        val warning = activity.openStarted(ConfirmDialog::class.java, ConfigActivity.REQ_CODE_CONFIRM)
        warning.findViewById<android.view.View>(R.id.closeBtn).performClick()
        activity.receiveResultOf(warning)
        // Closing the warning starts no chooser, and the screen time stays at 5, its value when
        // nothing was saved.
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals(5, PreferenceHelper.getScreenTime(context))
    }

    @Test
    fun secondMovementIsSavedAndShownAndACancelledChooserSavesNothing() {
        val activity = open()
        // Captured before the click so that the old view can be tapped after the list is rebuilt.
        val shownRow = activity.row(list, 3)
        activity.clickRow(list, 3)
        // Request 34 is the second-movement chooser; position 2 saves mode 1, shown as "Fluid".
        activity.choose(34, 2)
        // A tap on a row after the list is replaced, before it is laid out again, is ignored.
        shownRow.performClick()
        assertNull(shadowOf(activity).nextStartedActivityForResult)
        assertEquals(1, PreferenceHelper.getSecondMode(context))
        assertEquals("Fluid", activity.subtitle(3))

        activity.clickRow(list, 3)
        val chooser = activity.openStarted(ConfigOptionChooserActivity::class.java, 34)
        // A cancelled result with no data is handed back, as when the user backs out of the
        // chooser.
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_CANCELED, null)
        assertEquals(1, PreferenceHelper.getSecondMode(context))
    }

    @Test
    fun ambientModeIsSavedAndLoggedAfterPurchase() {
        // Saved before opening, so the list is built in its purchased form of seven rows, where
        // position 5 opens the ambient chooser with request 56.
        PreferenceHelper.savePurchased(context, true)
        val activity = open()
        assertEquals(7, activity.rowCount(list))
        activity.clickRow(list, 5)
        activity.choose(56, 2)
        assertEquals(1, PreferenceHelper.getAmbientMode(context))
        verify(analytics).logEvent(eq("ambient"), any())
        assertEquals("Minimal", activity.subtitle(5))
    }

    @Test
    fun moreDialsOpensTheDeveloperPageOrToastsWhenNothingCanOpenIt() {
        val activity = open()
        activity.clickRow(list, 6)
        // The first click resolves, so a view intent for the developer page is recorded.
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, started.action)
        assertTrue(started.dataString!!.startsWith("https://play.google.com/store/apps/dev"))

        // With activity checks on, starting an intent that nothing resolves fails, so the second
        // click takes the toast branch.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        activity.clickRow(list, 6)
        assertEquals("Unable to load, Please try again later!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun buyPremiumStoresThePurchaseOnlyWhenPremiumIsOwned() {
        val activity = open()
        // No purchase is queued, so the flow ends without premium: nothing is stored and the list
        // keeps nine rows.
        activity.clickRow(list, 7)
        assertFalse(PreferenceHelper.hasPurchased(context))
        assertEquals(9, activity.rowCount(list))

        // Queues an owned premium purchase for the next flow, so this click stores it and the list
        // is rebuilt with seven rows.
        BillingClient.setNextFlowPurchase(Purchase(BillingManager.premiumSku, Purchase.PurchaseState.PURCHASED))
        activity.clickRow(list, 7)
        assertTrue(PreferenceHelper.hasPurchased(context))
        assertEquals(7, activity.rowCount(list))
    }

    @Test
    fun aUrlFromANotificationOpensItsStorePageFirst() {
        // KEY_URL holds a package name; its market page opens on start, before any click, and the
        // unpaid list is still shown.
        val activity = open(Intent(context, ConfigActivity::class.java).putExtra(ConfigActivity.KEY_URL, "ch.belvavio.other"))
        assertEquals("market://details?id=ch.belvavio.other", shadowOf(activity).nextStartedActivity.dataString)
        assertEquals(9, activity.rowCount(list))
    }

    @Test
    fun promotionRefusesEveryTypedCodeAndSuccessScreenConfirms() {
        val activity = open()
        activity.clickRow(list, 8)
        val promotion = activity.openStarted(PromotionInputActivity::class.java, 60)
        // An empty code and a typed one get the same refusal toast, so the previous one is waited
        // out each time.
        for (code in listOf("", "some-code")) {
            waitOutToast()
            promotion.findViewById<TextInputEditText>(R.id.etToken).setText(code)
            promotion.findViewById<android.view.View>(R.id.btRedeem).performClick()
            assertEquals(context.getString(R.string.promo_warning), ShadowToast.getTextOfLatestToast())
        }
        assertFalse(promotion.isFinishing)
        assertFalse(PreferenceHelper.hasPurchased(context))

        // The success screen is launched on its own; its OK button finishes it with RESULT_OK and
        // EXTRA_CONFIRM set to true.
        val success = launch(PromoCodeSuccessActivity::class.java)
        success.findViewById<android.view.View>(R.id.btOkay).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(success).resultCode)
        assertTrue(shadowOf(success).resultIntent.getBooleanExtra(PromoCodeSuccessActivity.EXTRA_CONFIRM, false))
    }
}
