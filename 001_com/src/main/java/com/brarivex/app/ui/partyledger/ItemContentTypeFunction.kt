/*
 * Turns an item-to-content-type lambda into an index lookup over the given list.
 */
package com.brarivex.app.ui.partyledger

private class ItemContentTypeFunction(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
