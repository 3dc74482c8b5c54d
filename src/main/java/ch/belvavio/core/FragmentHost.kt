/*
 * Contract for an object that adds a fragment, optionally tagged, replacing or stacking it.
 */
package ch.belvavio.core

import androidx.fragment.app.Fragment

interface FragmentHost {
    fun addFragment(fragment: Fragment, tag: String? = null, addToBackStack: Boolean = true, replace: Boolean = false)
}
