/*
 * Maps a list index to a content type by applying the given function to the row at that index.
 */
package com.brarivex.app.ui.collectionregister

class RepointItemContentTypeLookup(
    private val contentType: (RepointBillRow) -> Any?,
    private val items: List<RepointBillRow>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
