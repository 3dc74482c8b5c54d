/*
 * Shows the promotion success screen; tapping the okay button finishes it with RESULT_OK and a
 * true boolean under the confirm key.
 */
package ch.belvavio.initial2.promo

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import ch.belvavio.initial2.R
import com.google.android.material.button.MaterialButton

class PromoCodeSuccessActivity : AppCompatActivity() {

    companion object {
        /**
         * Key of the boolean result extra; ConfirmDialog defines the same string for its own
         * confirm result.
         */
        const val EXTRA_CONFIRM = "confirm"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_promotion_success)

        findViewById<MaterialButton>(R.id.btOkay).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().apply { putExtra(EXTRA_CONFIRM, true) })
            finish()

        }

    }
}
