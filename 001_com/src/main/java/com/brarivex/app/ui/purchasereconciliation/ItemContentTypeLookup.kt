package com.brarivex.app.ui.purchasereconciliation

// Maps a lazy list index to the content type of the item at that index.
private class ItemContentTypeLookup(
        private val contentType: (Any?) -> Any?,
        private val items: List<Any?>
) : (Int) -> Any? {
    /**
     * Index must lie within items; items with equal types can share compositions.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
