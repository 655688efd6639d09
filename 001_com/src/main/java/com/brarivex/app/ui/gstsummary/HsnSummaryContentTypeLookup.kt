package com.brarivex.app.ui.gstsummary

// Maps a lazy list index to the content type of the item at that index.
class HsnSummaryContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    /**
     * Throws if index is outside items, so items must match the list.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
