/*
 * Maps a list index to its content type by applying contentType to items[index]; an index outside
 * the list throws.
 */
package com.brarivex.app.ui.pricetier

internal class TierItemsContentTypeAt(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
