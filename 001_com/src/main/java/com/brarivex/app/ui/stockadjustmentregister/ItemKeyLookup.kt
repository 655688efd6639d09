package com.brarivex.app.ui.stockadjustmentregister

/**
 * Per-item key lambda for [androidx.compose.foundation.lazy.LazyColumn]. Looks up
 * the item at the given index and delegates to the caller-supplied key function
 * which maps the item to its key.
 */
class ItemKeyLookup(
    private val key: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * index must lie within items, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
