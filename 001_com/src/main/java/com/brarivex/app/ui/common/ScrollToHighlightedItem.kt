package com.brarivex.app.ui.common

import androidx.compose.foundation.lazy.LazyListState
import kotlinx.coroutines.CoroutineScope

/**
 * Scrolls to the highlighted item when one is highlighted (index >= 0).
 */
class ScrollToHighlightedItem(
    private val highlightedIndex: Int,
    private val listState: LazyListState,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // A negative index means nothing is highlighted, so the list keeps its current position.
        if (highlightedIndex >= 0) {
            listState.animateScrollToItem(highlightedIndex)
        }
    }
}
