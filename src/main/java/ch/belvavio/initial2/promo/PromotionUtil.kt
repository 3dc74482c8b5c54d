/*
 * Tells whether the current moment lies strictly between the two promotion bounds, built by
 * setting fields on one calendar.
 */
package ch.belvavio.initial2.promo

import java.util.Calendar
import java.util.Date

// Promotion window: 1 November 2019 to 28 February 2020 (months are zero-based)
fun isDateBetweenPromotion(): Boolean {
    // Only the date fields are set, so both bounds keep the time of day at which this instance was
    // created.
    val calendar = Calendar.getInstance()
    calendar.set(Calendar.YEAR, 2019)
    calendar.set(Calendar.MONTH, 10)
    calendar.set(Calendar.DAY_OF_MONTH, 1)
    val startDate = calendar.time

    calendar.set(Calendar.DAY_OF_MONTH, 28)
    calendar.set(Calendar.MONTH, 1)
    calendar.set(Calendar.YEAR, 2020)
    val endDate = calendar.time

    val currDate = Date(System.currentTimeMillis())

    return (currDate.after(startDate) && currDate.before(endDate))
}
