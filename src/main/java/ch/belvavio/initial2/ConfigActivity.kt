/*
 * Shows the watch face's settings list on a Wear screen and turns taps on it into sub-screens,
 * choosers, a purchase or a promotion screen. If the launching intent carries a "url" extra,
 * onCreate first opens that app's store page and then shows the list. setConfigOptions rebuilds
 * the whole list from PreferenceHelper, and onItemClick dispatches by row position, so the two
 * must agree on row order. Chooser results come back through onActivityResult, which saves them to
 * PreferenceHelper and rebuilds the list. Billing reports purchases through onPurchasesUpdated,
 * which saves the premium flag and rebuilds the list.
 */
package ch.belvavio.initial2

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.wear.widget.WearableLinearLayoutManager
import androidx.wear.widget.WearableRecyclerView

import ch.belvavio.core.AmbientMode
import ch.belvavio.core.ItemClickListener
import ch.belvavio.core.SecondMode
import ch.belvavio.core.billing.BillingManager
import ch.belvavio.initial2.config.ColorSettingsActivity
import ch.belvavio.initial2.config.ComplicationsActivity
import ch.belvavio.initial2.config.Config
import ch.belvavio.initial2.config.ConfigAdapter
import ch.belvavio.initial2.config.ConfigOptionChooserActivity
import ch.belvavio.initial2.config.getRequestIntent
import ch.belvavio.initial2.config.PreferenceHelper
import ch.belvavio.initial2.config.REQ_AMBIENT_MODE
import ch.belvavio.initial2.config.REQ_HAND_SHAPE
import ch.belvavio.initial2.config.REQ_PROMOTION
import ch.belvavio.initial2.config.REQ_SCREEN_TIME
import ch.belvavio.initial2.config.REQ_SEC_MOVEMENT
import ch.belvavio.initial2.config.TYPE_HEADER
import ch.belvavio.initial2.firebase.FirebaseEventLogger
import ch.belvavio.initial2.promo.PromotionInputActivity
import ch.belvavio.initial2.widget.ConfirmDialog

import com.android.billingclient.api.Purchase
import com.google.firebase.analytics.FirebaseAnalytics

class ConfigActivity : AppCompatActivity(), ItemClickListener<Config>, BillingManager.BillingUpdatesListener {

    private val TAG = this.javaClass.simpleName

    companion object {
        const val EMPTY_REQ = 0
        /**
         * Intent extra holding an app id; when present, onCreate opens that id's store listing
         * before showing settings.
         */
        const val KEY_URL = "url"
        /**
         * Request code for the ConfirmDialog that guards the screen time chooser; its result is
         * handled by its own branch in onActivityResult.
         */
        const val REQ_CODE_CONFIRM = 456
    }

    /**
     * Assigned in onCreate; clicks at position 7 and the billing callbacks rely on it being set by
     * then.
     */
    private lateinit var iabManager: BillingManager
    /**
     * Created with the activity so onCreate can bind it to the recycler; its rows come only from
     * setConfigOptions.
     */
    private val configAdapter = ConfigAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val uri = intent.getStringExtra(KEY_URL)
        // Tries the market: scheme first and falls back to the https store page only when no
        // activity handles market: links; either way the settings layout is still set afterwards.
        if (uri != null) {
            try {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$uri"))
                startActivity(intent)
            } catch (anf: ActivityNotFoundException) {
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$uri"))
                startActivity(intent)
            }

        }
        setContentView(R.layout.activity_config)

        // Passes this activity as the listener, so billing results arrive in onSetupFinished and
        // onPurchasesUpdated.
        iabManager = BillingManager(applicationContext, this)

        with(findViewById<WearableRecyclerView>(R.id.configRecyclerView)) {
            layoutManager = WearableLinearLayoutManager(context)
            adapter = configAdapter
        }
        // Rows are filled before the click listener is attached; taps then reach onItemClick.
        setConfigOptions()
        configAdapter.itemClickListener = this
    }

    /**
     * Rebuilds every row from stored preferences on each call. Without a purchase the order is
     * header 0, Colors 1, Screen Time 2, Second Movement 3, Complications 4, Ambient Mode 5, More
     * Dials 6, Buy Premium 7, promotion 8, header 9, which is what onItemClick's positions expect.
     */
    private fun setConfigOptions() {
        val hasPurchased = PreferenceHelper.hasPurchased(applicationContext)
        val screenTime = PreferenceHelper.getScreenTime(applicationContext)
        val screenTimeStr = "$screenTime Seconds"
        // Any stored second mode other than STEP is shown as "Fluid".
        val isFluid = PreferenceHelper.getSecondMode(applicationContext) != SecondMode.STEP
        val secondMovementStr = if (isFluid) "Fluid" else "Steps"
        // Any stored ambient mode other than FULL is shown as "Minimal".
        val isMinimalAmbient = PreferenceHelper.getAmbientMode(applicationContext) != AmbientMode.FULL
        val ambientModeStr = if (isMinimalAmbient) "Minimal" else "Full"

        val options = arrayListOf<Config>()
        options.add(Config(bgColor = 0, title = "Settings", type = TYPE_HEADER))
        // Colors, Complications and Ambient Mode carry enabled = hasPurchased, so their rows are
        // marked locked until premium is bought.
        options.add(Config(imageId = R.drawable.ic_color_palette, title = "Colors", enabled = hasPurchased))
        options.add(Config(imageId = R.drawable.ic_brightness_medium, title = "Screen Time", subtitle = screenTimeStr))
        options.add(Config(imageId = R.drawable.ic_access_time, title = "Second Movement", subtitle = secondMovementStr))
        options.add(Config(imageId = R.drawable.ic_add_circle_outline, title = "Complications", enabled = hasPurchased))
        options.add(Config(imageId = R.drawable.ic_access_time, title = "Ambient Mode", subtitle = ambientModeStr,
                enabled = hasPurchased))
        options.add(Config(imageId = R.drawable.ic_star, title = "More Dials"))
        // The purchase and promotion rows exist only before a purchase; once bought, the list is
        // two rows shorter.
        if (!hasPurchased) {
            options.add(Config(imageId = R.drawable.ic_bookmark, title = "Buy Premium"))
            val promotionOption = getString(R.string.setting_promotion)
            val promotionConfig = Config(imageId = R.drawable.gift_icon, title = promotionOption)
            options.add(promotionConfig)
        }
        options.add(Config(bgColor = 0, title = "", type = TYPE_HEADER))

        // Hands the adapter the freshly built list in place of the old one.
        configAdapter.setConfigOptions(options)
    }

    /**
     * Chooses the action by position, not by the Config item, so reordering rows in
     * setConfigOptions changes what each tap does. Positions 0 and 9 have no branch, so header
     * rows do nothing.
     */
    override fun onItemClick(position: Int, item: Config) {
        when (position) {
            // Started without a result, so returning from Colors does not refresh the list.
            1 -> {
                val configIntent = Intent(this, ColorSettingsActivity::class.java)
                startActivity(configIntent)
            }
            // Screen time goes through ConfirmDialog first. Its REQ_CODE_CONFIRM result starts
            // REQ_SCREEN_TIME only when confirmed.
            2 -> {
                val intent = Intent(this, ConfirmDialog::class.java)
                intent.putExtra(ConfirmDialog.EXTRA_TITLE, getString(R.string.title_warning))
                intent.putExtra(ConfirmDialog.EXTRA_MESSAGE, getString(R.string.msg_screen_time))
                startActivityForResult(intent, REQ_CODE_CONFIRM)
            }
            3 -> {
                // REQ_SEC_MOVEMENT is handled by the second-mode branch in onActivityResult.
                val intent = getRequestIntent(this, REQ_SEC_MOVEMENT)
                startActivityForResult(intent, REQ_SEC_MOVEMENT)
            }
            4 -> {
                val configIntent = Intent(this, ComplicationsActivity::class.java)
                startActivity(configIntent)
            }
            5 -> {
                // REQ_AMBIENT_MODE is handled by the ambient-mode branch in onActivityResult.
                val intent = getRequestIntent(this, REQ_AMBIENT_MODE)
                startActivityForResult(intent, REQ_AMBIENT_MODE)
            }
            6 -> {
                // Opens the developer's store page; a toast is shown if no activity can handle the
                // link.
                try {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=YOUR_DEVELOPER_ID")))
                } catch (e: ActivityNotFoundException) {
                    Toast.makeText(applicationContext, "Unable to load, Please try again later!",
                            Toast.LENGTH_LONG).show()
                }
            }
            7 -> {
                // Starts the premium purchase flow; the outcome arrives later through
                // onPurchasesUpdated.
                iabManager.initiatePremiumPurchase(this)
            }
            8 -> takeToPromotionScreen()
        }
    }

    private fun takeToPromotionScreen() {
        val intent = Intent(this, PromotionInputActivity::class.java)
        // REQ_PROMOTION has no branch in onActivityResult, so its result only refreshes the list.
        startActivityForResult(intent, REQ_PROMOTION)
    }

    /**
     * Nothing needs to happen once billing setup finishes.
     */
    override fun onSetupFinished() {
    }

    /**
     * Ignores the passed list and asks the manager directly. Only a true flag is saved here, never
     * a false one, and the rebuild drops the purchase and promotion rows and enables the locked
     * ones.
     */
    override fun onPurchasesUpdated(purchases: ArrayList<Purchase>) {
        if (iabManager.hasPremiumPurchased()) {
            PreferenceHelper.savePurchased(applicationContext, true)
            setConfigOptions()
        }
    }

    /**
     * For RESULT_OK it saves the choice that matches the request code; any other result skips
     * saving but still rebuilds the list below.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // The choice defaults to 0 when data is null or the extra is missing, so a missing
            // extra saves 0.
            val userChoice = data?.getIntExtra(ConfigOptionChooserActivity.EXTRA_DATA, 0) ?: 0

            when (requestCode) {
                // No tap on this screen starts this request, but a returning result is still
                // saved.
                REQ_HAND_SHAPE -> {
                    PreferenceHelper.saveHandMode(applicationContext, userChoice)

                }
                REQ_AMBIENT_MODE -> {
                    // Logs "full" only for AmbientMode.FULL and "minimal" for every other value,
                    // then saves the raw choice.
                    val ambientMode = if (userChoice == AmbientMode.FULL) "full" else "minimal"
                    FirebaseEventLogger.getInstance(FirebaseAnalytics.getInstance(this)).logAmbientMode(ambientMode)
                    PreferenceHelper.saveAmbientMode(applicationContext, userChoice)
                }
                REQ_SCREEN_TIME -> {
                    // Logs the chosen seconds as text, for example 15 is logged as "15", before
                    // saving it.
                    FirebaseEventLogger.getInstance(FirebaseAnalytics.getInstance(this)).logScreenTime(userChoice.toString())
                    PreferenceHelper.saveScreenTime(applicationContext, userChoice)
                }
                REQ_SEC_MOVEMENT -> {
                    PreferenceHelper.saveSecondMode(applicationContext, userChoice)
                }
                // Returns before the refresh whether or not confirmed. The refresh happens when
                // REQ_SCREEN_TIME comes back.
                REQ_CODE_CONFIRM -> {
                    when {
                        // Only an explicit true EXTRA_CONFIRM starts the chooser; false, a missing
                        // extra or null data start nothing.
                        data?.getBooleanExtra(ConfirmDialog.EXTRA_CONFIRM, false) == true -> {
                            val intent = getRequestIntent(applicationContext, REQ_SCREEN_TIME)
                            startActivityForResult(intent, REQ_SCREEN_TIME)
                        }
                    }
                    // The options are refreshed once the screen time request returns
                    return
                }
            }
        }
        // Runs for every request except the confirm step, including cancelled results, so the rows
        // always show the current preferences.
        setConfigOptions()
    }

}
