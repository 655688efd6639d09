/*
 * Turns an (index, item) key function into an index-only one by looking up items[index].
 */
package com.brarivex.app.ui.reports

internal class ItemKeyLambda(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(index, items[index])
}
