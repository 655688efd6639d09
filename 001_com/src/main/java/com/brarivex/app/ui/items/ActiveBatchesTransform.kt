package com.brarivex.app.ui.items

import com.brarivex.app.database.entity.BatchEntity

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

/** Transform used by flatMapLatest to switch to the active batches of the given item. */
class ActiveBatchesTransform(
    private val viewModel: ItemsViewModel,
) {
    suspend fun FlowCollector<List<BatchEntity>>.transformLatest(itemId: String) {
        // emitAll suspends while the repository flow stays open; under flatMapLatest a newer item
        // id cancels it.
        emitAll(viewModel.repository.getActiveBatchesForItem(itemId))
    }
}
