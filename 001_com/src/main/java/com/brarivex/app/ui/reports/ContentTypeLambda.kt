package com.brarivex.app.ui.reports

internal class ContentTypeLambda(
    private val items: List<Any?>
) : (Int) -> Any? {
    // Every item shares the default (null) content type.
    override fun invoke(index: Int): Any? {
        // Indexing still throws for an out-of-range index, like the key lookup.
        items[index]
        return null
    }
}
