/*
 * Lists, as a sealed interface, every action the stock adjustment register screen can send, so a
 * `when` over it can be exhaustive; the cases cover date-range edits, entry selection, reason and
 * item filters, and export.
 */
package com.brarivex.app.ui.stockadjustmentregister

import com.brarivex.app.contracts.enums.StockAdjustmentReason
import com.brarivex.app.export.ExportFormat

sealed interface AdjustmentRegisterAction {
    data class UpdateFromDateText(val text: String) : AdjustmentRegisterAction
    data class UpdateToDateText(val text: String) : AdjustmentRegisterAction
    /**
     * Picked dates carry epoch milliseconds, unlike the free-text date variants above.
     */
    data class PickFromDate(val epochMillis: Long) : AdjustmentRegisterAction
    data class PickToDate(val epochMillis: Long) : AdjustmentRegisterAction
    data class SelectEntry(val id: String?) : AdjustmentRegisterAction
    data class FilterByReason(val reason: StockAdjustmentReason?) : AdjustmentRegisterAction
    data class UpdateItemSearch(val query: String) : AdjustmentRegisterAction
    data class ToggleItemFilter(val itemName: String) : AdjustmentRegisterAction
    data object ClearItemFilter : AdjustmentRegisterAction
    data class Export(val format: ExportFormat) : AdjustmentRegisterAction
}
