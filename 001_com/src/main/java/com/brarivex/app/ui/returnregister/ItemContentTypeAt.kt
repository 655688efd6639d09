/*
 * Turns an item content-type function into an index lookup over the given list.
 */
package com.brarivex.app.ui.returnregister

// Item content type lookup function.
internal class ItemContentTypeAt(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
