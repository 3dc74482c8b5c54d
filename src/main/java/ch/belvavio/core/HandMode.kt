/*
 * Integer constants choosing whether watch hands are drawn full or hollow.
 */
package ch.belvavio.core

object HandMode {
    const val FULL = 0
    const val HOLLOW = 1
}
