package com.brarivex.app.ui.scheme

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

// Maps a grid index to the span of the item at that index.
private class ItemSpanAt(
    private val itemSpan: LazyGridItemSpanScope.(Any) -> GridItemSpan,
    private val items: List<Any>,
) : (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The grid's scope is the receiver, so itemSpan can read maxLineSpan. An index outside
        // items throws.
        return scope.itemSpan(items[index])
    }
}
