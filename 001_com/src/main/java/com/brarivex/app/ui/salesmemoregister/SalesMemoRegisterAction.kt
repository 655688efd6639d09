/*
 * Declares every user intent that the sales memo register screen can send: date-range edits, state
 * and customer filters, multi-select conversion, per-memo returns, message dismissal and export.
 * The convert and return flows each split into request, edit, confirm and dismiss steps.
 */
package com.brarivex.app.ui.salesmemoregister

import com.brarivex.app.export.ExportFormat
import com.brarivex.app.memo.MemoState

sealed interface SalesMemoRegisterAction {
    // Date range.
    data class UpdateFromDateText(val text: String) : SalesMemoRegisterAction
    data class UpdateToDateText(val text: String) : SalesMemoRegisterAction
    /**
     * Picker values arrive as epoch milliseconds, while typed dates stay raw text in the two
     * actions above.
     */
    data class PickFromDate(val epochMillis: Long) : SalesMemoRegisterAction
    data class PickToDate(val epochMillis: Long) : SalesMemoRegisterAction
    /**
     * The state is nullable, so null is an allowed value of this filter.
     */
    data class FilterByState(val state: MemoState?) : SalesMemoRegisterAction

    // Customer filter.
    data class UpdateCustomerSearch(val query: String) : SalesMemoRegisterAction
    data class ToggleCustomerFilter(val name: String) : SalesMemoRegisterAction
    data object ClearCustomerFilter : SalesMemoRegisterAction

    // Multi-select + convert flow.
    data class ToggleSelection(val id: String) : SalesMemoRegisterAction
    data object ClearSelection : SalesMemoRegisterAction
    data object RequestConvert : SalesMemoRegisterAction
    data object ConfirmConvert : SalesMemoRegisterAction
    data object DismissConvert : SalesMemoRegisterAction

    // Return flow.
    data class RequestReturn(val id: String) : SalesMemoRegisterAction
    /**
     * The quantity is the raw typed string, keyed by line id.
     */
    data class UpdateReturnQty(val lineId: String, val text: String) : SalesMemoRegisterAction
    data object ReturnEverything : SalesMemoRegisterAction
    data object ConfirmReturn : SalesMemoRegisterAction
    data object DismissReturn : SalesMemoRegisterAction

    data object DismissMessage : SalesMemoRegisterAction

    /**
     * The chosen ExportFormat travels with the action.
     */
    data class Export(val format: ExportFormat) : SalesMemoRegisterAction
}
