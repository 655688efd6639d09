/*
 * Streams the repository's collections for the date range held in a register UI state.
 */
package com.brarivex.app.ui.collectionregister

import com.brarivex.app.database.entity.CollectionWithDetails
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

private suspend fun CollectionRegisterViewModel.collectionsInRangeTransform(
    collector: FlowCollector<List<CollectionWithDetails>>,
    state: CollectionRegisterUiState,
) {
    // Only fromDate and toDate are read, so other state fields do not change the query.
    collector.emitAll(repository.getCollectionsInRange(state.fromDate, state.toDate))
}
