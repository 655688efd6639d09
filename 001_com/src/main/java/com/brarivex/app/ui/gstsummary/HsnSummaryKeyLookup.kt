package com.brarivex.app.ui.gstsummary

// Maps a lazy list index to the key of the item at that index.
class HsnSummaryKeyLookup(
    private val key: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * Throws if index is outside items, so items must match the list.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
