/*
 * Callback reporting a clicked item together with its list position.
 */
package ch.belvavio.core

interface ItemClickListener<T> {
    fun onItemClick(position: Int, item: T)
}
