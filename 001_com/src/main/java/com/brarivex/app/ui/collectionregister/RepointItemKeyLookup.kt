/*
 * Maps a list index to the key that the given function produces for the row at that index.
 */
package com.brarivex.app.ui.collectionregister

class RepointItemKeyLookup(
    private val key: (RepointBillRow) -> Any,
    private val items: List<RepointBillRow>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
