package com.brarivex.app.ui.purchasereconciliation

// Maps a lazy list index to the key of the item at that index.
private class ItemKeyLookup(
        private val key: (Any?) -> Any,
        private val items: List<Any?>
) : (Int) -> Any {
    /**
     * Index must lie within items; the key function must return non-null.
     */
    override fun invoke(index: Int): Any = key(items[index])
}
