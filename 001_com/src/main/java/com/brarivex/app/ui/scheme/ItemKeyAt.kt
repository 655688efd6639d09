package com.brarivex.app.ui.scheme

// Maps a grid index to the key of the item at that index.
private class ItemKeyAt(
    private val key: (Any) -> Any,
    private val items: List<Any>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        // The lazy grid rejects duplicate keys, so key must return distinct values.
        return key(items[index])
    }
}
