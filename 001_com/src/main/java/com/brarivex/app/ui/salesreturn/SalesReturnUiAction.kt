/*
 * Lists every user event the sales return screen can emit, as data classes and objects under one
 * sealed interface, so a handler's when expression can match them exhaustively.
 */
package com.brarivex.app.ui.salesreturn

import com.brarivex.app.contracts.enums.ItemCondition
import com.brarivex.app.ui.common.OriginalInvoiceOption
import com.brarivex.app.ui.common.TransactionBatchOption
import com.brarivex.app.ui.common.TransactionCustomerOption
import com.brarivex.app.ui.common.TransactionItemOption
import com.brarivex.app.utils.UomOption

sealed interface SalesReturnUiAction {
    data class OnCustomerQueryUpdated(val query: String) : SalesReturnUiAction
    /**
     * The customer is nullable, so this event can also carry no selection, unlike the invoice,
     * item, batch and unit picks, which always carry a value.
     */
    data class OnCustomerSelected(val customer: TransactionCustomerOption?) : SalesReturnUiAction
    data class OnCreditNoteNumberUpdated(val number: String) : SalesReturnUiAction
    data class OnReturnDateUpdated(val date: String) : SalesReturnUiAction
    data class OnOriginalInvoiceQueryUpdated(val query: String) : SalesReturnUiAction
    data class OnOriginalInvoiceSelected(val invoice: OriginalInvoiceOption) : SalesReturnUiAction
    /**
     * Every event from here to RemoveLine names its target row by the string lineId, so one screen
     * can hold several return lines at once.
     */
    data class OnItemQueryUpdated(val lineId: String, val query: String) : SalesReturnUiAction
    data class OnItemSelected(val lineId: String, val item: TransactionItemOption) : SalesReturnUiAction
    data class OnUomSelected(val lineId: String, val uomOption: UomOption) : SalesReturnUiAction
    data class OnBatchQueryUpdated(val lineId: String, val query: String) : SalesReturnUiAction
    data class OnBatchSelected(val lineId: String, val batch: TransactionBatchOption) : SalesReturnUiAction
    data class OnConditionSelected(val lineId: String, val condition: ItemCondition) : SalesReturnUiAction
    /**
     * Quantity and rate arrive as raw text as typed; nothing here parses or checks them as
     * numbers.
     */
    data class OnQtyUpdated(val lineId: String, val qty: String) : SalesReturnUiAction
    data class OnRateUpdated(val lineId: String, val rate: String) : SalesReturnUiAction
    data class RemoveLine(val lineId: String) : SalesReturnUiAction
    data object AddLine : SalesReturnUiAction
    data class AcknowledgeFocus(val lineId: String) : SalesReturnUiAction
    data class FocusNextRow(val lineId: String) : SalesReturnUiAction
    data object RequestFocusLastRow : SalesReturnUiAction
    data object SaveSalesReturn : SalesReturnUiAction
    data object DismissSaveSuccess : SalesReturnUiAction
    data object DismissSaveError : SalesReturnUiAction
}
