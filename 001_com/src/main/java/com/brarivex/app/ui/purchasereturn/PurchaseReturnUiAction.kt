/*
 * Defines the closed set of user actions for a purchase-return screen: header edits (supplier,
 * debit note number, return date, original invoice), edits to individual return lines, row focus
 * requests, and saving and dismissing the save result. Because the interface is sealed, a `when`
 * over these actions can cover every case without an else branch.
 */
package com.brarivex.app.ui.purchasereturn

import com.brarivex.app.contracts.enums.ReturnReason
import com.brarivex.app.ui.common.OriginalInvoiceOption
import com.brarivex.app.ui.common.TransactionBatchOption
import com.brarivex.app.ui.common.TransactionItemOption
import com.brarivex.app.ui.common.TransactionSupplierOption
import com.brarivex.app.utils.UomOption

sealed interface PurchaseReturnUiAction {
    data class OnSupplierQueryUpdated(val query: String) : PurchaseReturnUiAction
    /**
     * The supplier is nullable, so this action can also carry an empty selection.
     */
    data class OnSupplierSelected(val supplier: TransactionSupplierOption?) : PurchaseReturnUiAction
    data class OnDebitNoteNumberUpdated(val number: String) : PurchaseReturnUiAction
    data class OnReturnDateUpdated(val date: String) : PurchaseReturnUiAction
    data class OnOriginalInvoiceQueryUpdated(val query: String) : PurchaseReturnUiAction
    data class OnOriginalInvoiceSelected(val invoice: OriginalInvoiceOption) : PurchaseReturnUiAction

    /**
     * Each line-level action carries a lineId string that names the row it applies to.
     */
    data class OnItemQueryUpdated(val lineId: String, val query: String) : PurchaseReturnUiAction
    data class OnItemSelected(val lineId: String, val item: TransactionItemOption) : PurchaseReturnUiAction
    data class OnUomSelected(val lineId: String, val uomOption: UomOption) : PurchaseReturnUiAction
    data class OnBatchQueryUpdated(val lineId: String, val query: String) : PurchaseReturnUiAction
    data class OnBatchSelected(val lineId: String, val batch: TransactionBatchOption) : PurchaseReturnUiAction
    data class OnReasonSelected(val lineId: String, val reason: ReturnReason) : PurchaseReturnUiAction
    /**
     * Quantity and rate arrive as raw text exactly as typed, so any parsing or validation is left
     * to the receiver.
     */
    data class OnQtyUpdated(val lineId: String, val qty: String) : PurchaseReturnUiAction
    data class OnRateUpdated(val lineId: String, val rate: String) : PurchaseReturnUiAction
    data class RemoveLine(val lineId: String) : PurchaseReturnUiAction
    /**
     * Object actions such as this carry no payload.
     */
    data object AddLine : PurchaseReturnUiAction

    data class AcknowledgeFocus(val lineId: String) : PurchaseReturnUiAction
    data class FocusNextRow(val lineId: String) : PurchaseReturnUiAction
    data object RequestFocusLastRow : PurchaseReturnUiAction

    data object SavePurchaseReturn : PurchaseReturnUiAction
    data object DismissSaveSuccess : PurchaseReturnUiAction
    data object DismissSaveError : PurchaseReturnUiAction
}
