package com.brarivex.app.ui.collectionregister

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/** Maps each UI state to its selected collection id. */
private class SelectedIdFlow(
    private val upstream: Flow<CollectionRegisterUiState>,
) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        // Emits once per upstream state, even when the selected id is unchanged.
        upstream.collect { collector.emit(it.selectedId) }
    }
}
