/*
 * Lists the events a stock adjustment screen can raise, each carrying only its raw input, such as
 * search text, a chosen item or batch, direction, reason, typed quantity or notes, plus Save and
 * DismissMessage, which carry nothing.
 */
package com.brarivex.app.ui.stockadjustment

import com.brarivex.app.contracts.enums.StockAdjustmentReason
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.ItemEntity

sealed interface StockAdjustmentAction {
    data class UpdateItemSearch(val query: String) : StockAdjustmentAction
    data class SelectItem(val item: ItemEntity) : StockAdjustmentAction
    data class UpdateBatchSearch(val query: String) : StockAdjustmentAction
    data class SelectBatch(val batch: BatchEntity) : StockAdjustmentAction
    data class SelectDirection(val direction: AdjustmentDirection) : StockAdjustmentAction
    data class SelectReason(val reason: StockAdjustmentReason) : StockAdjustmentAction
    /**
     * Quantity is kept as the unparsed string, so empty or non-numeric input can still be sent.
     */
    data class UpdateQuantity(val value: String) : StockAdjustmentAction
    data class UpdateNotes(val value: String) : StockAdjustmentAction
    data object Save : StockAdjustmentAction
    data object DismissMessage : StockAdjustmentAction
}
