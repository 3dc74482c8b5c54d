/*
 * Integer constants naming the second display modes STEP, SWIPE and NOTHING.
 */
package ch.belvavio.core

object SecondMode {
    const val STEP = 0
    const val SWIPE = 1
    const val NOTHING = 2
}
