/*
 * Integer constants for the two ambient display modes, full and minimalistic.
 */
package ch.belvavio.core

object AmbientMode {
    const val FULL = 0
    const val MINIMALISTIC = 1
}
