package com.brarivex.app.ui.scheme

// Maps a grid index to the content type of the item at that index.
private class ItemContentTypeAt(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        // Items with equal content types can reuse each other's composition.
        return contentType(items[index])
    }
}
