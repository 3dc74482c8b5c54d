package ch.belvavio.initial2

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import ch.belvavio.initial2.firebase.FirebaseEventLogger
import com.google.firebase.analytics.FirebaseAnalytics
import org.mockito.Mockito.clearInvocations
import org.mockito.Mockito.mock
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * FirebaseEventLogger keeps the first FirebaseAnalytics that it is given, for the whole sandbox,
 * so every test that logs hands it this one mock first.
 */
object TestAnalytics {
    private val analytics: FirebaseAnalytics = mock(FirebaseAnalytics::class.java)

    fun install(): FirebaseAnalytics {
        FirebaseEventLogger.getInstance(analytics)
        clearInvocations(analytics)
        return analytics
    }
}

fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T =
    Robolectric.buildActivity(type, intent).setup().get()

/** The row at this adapter position of the list, scrolled into view and laid out. */
fun Activity.row(listId: Int, position: Int): View {
    val list = findViewById<RecyclerView>(listId)
    list.scrollToPosition(position)
    list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 400, 400)
    return list.findViewHolderForAdapterPosition(position)!!.itemView
}

/** Clicks the row at this adapter position of the list, as a person would. */
fun Activity.clickRow(listId: Int, position: Int) {
    row(listId, position).performClick()
    shadowOf(Looper.getMainLooper()).idle()
}

/** The rows of a settings list, without the empty spacer row that ends each list. */
fun Activity.rowCount(listId: Int) = findViewById<RecyclerView>(listId).adapter!!.itemCount - 1

/** Opens what this activity started for a result, as the framework would. */
fun <T : Activity> Activity.openStarted(type: Class<T>, requestCode: Int): T {
    val started = shadowOf(this).nextStartedActivityForResult
    check(started.requestCode == requestCode) { "request ${started.requestCode}" }
    check(started.intent.component?.className == type.name) { "${started.intent}" }
    return launch(type, started.intent)
}

/** Hands the finished activity's result back to the one that started it. */
fun Activity.receiveResultOf(finished: Activity) {
    val shadow = shadowOf(finished)
    check(finished.isFinishing)
    shadowOf(this).receiveResult(finished.intent, shadow.resultCode, shadow.resultIntent)
}
