/*
 * Models each user event on a purchase-entry screen as one sealed type, so a handler can match
 * them exhaustively. Events cover header edits (supplier, invoice), per-line edits keyed by a line
 * id, and commands for lines, focus, saving and dismissing results. Quantities, rates, discounts,
 * prices and dates arrive as raw strings, so parsing and validation fall to the handler.
 */
package com.brarivex.app.ui.purchase

import com.brarivex.app.ui.common.DiscountMode
import com.brarivex.app.ui.common.TransactionBatchOption
import com.brarivex.app.ui.common.TransactionItemOption
import com.brarivex.app.ui.common.TransactionSupplierOption
import com.brarivex.app.utils.UomOption

sealed interface PurchaseUiAction {
    data class OnSupplierQueryUpdated(val query: String) : PurchaseUiAction
    /**
     * The supplier is nullable, so handlers must accept an action that carries no supplier.
     */
    data class OnSupplierSelected(val supplier: TransactionSupplierOption?) : PurchaseUiAction
    data class OnInvoiceNumberUpdated(val number: String) : PurchaseUiAction
    data class OnInvoiceDateUpdated(val date: String) : PurchaseUiAction

    /**
     * Each line-level action names its row by lineId; the handler must find the matching line and
     * cope when none matches.
     */
    data class OnItemQueryUpdated(val lineId: String, val query: String) : PurchaseUiAction
    data class OnItemSelected(val lineId: String, val item: TransactionItemOption) : PurchaseUiAction
    data class OnUomSelected(val lineId: String, val uomOption: UomOption) : PurchaseUiAction
    data class OnBatchQueryUpdated(val lineId: String, val query: String) : PurchaseUiAction
    data class OnBatchSelected(val lineId: String, val batch: TransactionBatchOption) : PurchaseUiAction
    data class OnExpiryDateUpdated(val lineId: String, val date: String) : PurchaseUiAction
    data class OnQtyUpdated(val lineId: String, val qty: String) : PurchaseUiAction
    data class OnPurchaseRateUpdated(val lineId: String, val rate: String) : PurchaseUiAction
    data class OnDiscountUpdated(val lineId: String, val discount: String) : PurchaseUiAction
    data class OnDiscountModeChanged(val lineId: String, val mode: DiscountMode) : PurchaseUiAction
    data class OnMrpUpdated(val lineId: String, val mrp: String) : PurchaseUiAction

    data class RemoveLine(val lineId: String) : PurchaseUiAction
    /**
     * Data objects carry no payload; each is a single shared instance.
     */
    data object AddLine : PurchaseUiAction
    data class AcknowledgeFocus(val lineId: String) : PurchaseUiAction
    data class FocusNextRow(val lineId: String) : PurchaseUiAction
    data object RequestFocusLastRow : PurchaseUiAction
    data object SavePurchase : PurchaseUiAction
    data object DismissSaveSuccess : PurchaseUiAction
    data object DismissSaveError : PurchaseUiAction
}
