/*
 * Turns an item key function into an index lookup over the given list.
 */
package com.brarivex.app.ui.returnregister

// Item key lookup function.
internal class ItemKeyAt(
    private val key: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
