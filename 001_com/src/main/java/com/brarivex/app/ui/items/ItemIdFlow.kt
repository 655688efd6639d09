package com.brarivex.app.ui.items

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Flow mapping ItemsUiState to the id of the item in its form state. */
class ItemIdFlow(
    private val upstream: Flow<ItemsUiState>,
) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Emits on every state update, so an unchanged id repeats whenever other fields change.
        upstream.collect { state -> collector.emit(state.formState.item.id) }
    }
}
