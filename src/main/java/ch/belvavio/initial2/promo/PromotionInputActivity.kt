/*
 * Checks a typed promo code and, on a match, records the purchase and moves on to the success
 * screen. The entry is trimmed and lowercased, then compared with the lowercased promo_code
 * resource, so " Abc " matches a resource of "ABC". A blank or different token shows the
 * promo_warning toast and leaves this screen open.
 */
package ch.belvavio.initial2.promo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ch.belvavio.core.RepeatSafeToast
import ch.belvavio.initial2.R
import ch.belvavio.initial2.config.PreferenceHelper
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText

class PromotionInputActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_promo_input)

        findViewById<MaterialButton>(R.id.btRedeem).setOnClickListener {
            val token = findViewById<TextInputEditText>(R.id.etToken).text.toString()
                .trim().toLowerCase()
            if (token.isBlank() || token != getString(R.string.promo_code).toLowerCase()) {
                RepeatSafeToast.show(applicationContext, getString(R.string.promo_warning))
                return@setOnClickListener
            }

            // Stored before this screen finishes, so the purchase stays recorded after the user
            // leaves.
            PreferenceHelper.savePurchased(this,true)

            startActivity(Intent(this, PromoCodeSuccessActivity::class.java))
            // The result carries no extras; RESULT_OK alone signals that the code was redeemed.
            setResult(Activity.RESULT_OK, Intent())
            finish()
        }
    }
}
