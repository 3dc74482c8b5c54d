/*
 * Shows a title and a message, read from the launching intent's extras, and lets the user confirm
 * or dismiss. The ok button finishes with RESULT_OK and a true confirm extra. The close button
 * finishes without setting a result, so the caller receives the default RESULT_CANCELED.
 */
package ch.belvavio.initial2.widget

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import ch.belvavio.initial2.R

class ConfirmDialog : AppCompatActivity() {

    companion object {

        const val EXTRA_CONFIRM = "confirm"
        const val EXTRA_TITLE = "title"
        const val EXTRA_MESSAGE = "message"

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_confirm)

        // If the title or message extra is missing, getStringExtra returns null and the view shows
        // no text.
        findViewById<AppCompatTextView>(R.id.titleView).text = intent.getStringExtra(EXTRA_TITLE)
        findViewById<AppCompatTextView>(R.id.messageView).text = intent.getStringExtra(EXTRA_MESSAGE)
        findViewById<CircledImageView>(R.id.okBtn).setOnClickListener {
            setResult(Activity.RESULT_OK, Intent().apply { putExtra(EXTRA_CONFIRM, true) })
            finish()
        }

        findViewById<CircledImageView>(R.id.closeBtn).setOnClickListener {
            finish()
        }
    }
}
