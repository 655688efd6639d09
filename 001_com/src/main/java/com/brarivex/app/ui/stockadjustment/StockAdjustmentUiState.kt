/*
 * Holds the stock adjustment form as one immutable value: item and batch searches, chosen item and
 * batch, direction, reason, raw quantity text, notes, saving flag and an optional message.
 */
package com.brarivex.app.ui.stockadjustment

import com.brarivex.app.contracts.enums.StockAdjustmentReason
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.ItemEntity

data class StockAdjustmentUiState(
    val itemSearchQuery: String = "",
    val selectedItem: ItemEntity? = null,
    val batches: List<BatchEntity> = emptyList(),
    val batchSearchQuery: String = "",
    val selectedBatchId: String = "",
    val direction: AdjustmentDirection = AdjustmentDirection.DECREASE,
    val reason: StockAdjustmentReason = StockAdjustmentReason.DAMAGED,
    val quantity: String = "",
    val notes: String = "",
    val isSaving: Boolean = false,
    val message: String? = null
) {
    /**
     * Looked up on each read by id in the current batches, so it is null when no batch in the list
     * has selectedBatchId.
     */
    val selectedBatch: BatchEntity?
        get() = batches.firstOrNull { it.id == selectedBatchId }
}
