package com.brarivex.app.ui.purchasereturn

import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.ui.common.OriginalInvoiceOption
import com.brarivex.app.ui.common.TransactionItemOption
import com.brarivex.app.ui.common.TransactionSupplierOption

/**
 * Holds the state of the purchase return form. By default lines holds one empty row, so a new form
 * starts with a row to edit.
 */
data class PurchaseReturnUiState(
    val companyState            : IndianState? = null,
    val companyProfileIssues    : List<String> = emptyList(),
    val suppliers               : List<TransactionSupplierOption> = emptyList(),
    val items                   : List<TransactionItemOption> = emptyList(),
    val selectedSupplier        : TransactionSupplierOption? = null,
    val supplierQuery           : String = "",
    val filteredSuppliers       : List<TransactionSupplierOption> = emptyList(),

    // Original invoice reference (optional)
    val originalInvoices           : List<OriginalInvoiceOption> = emptyList(),
    val originalInvoiceQuery       : String = "",
    val filteredOriginalInvoices   : List<OriginalInvoiceOption> = emptyList(),
    val selectedOriginalInvoiceId  : String? = null,
    val selectedOriginalInvoiceNumber: String? = null,
    val selectedOriginalInvoiceDate : Long? = null,
    // IDs of purchase invoice items / batches from the original invoice.
    val linkedInvoiceItemIds   : Set<String> = emptySet(),
    val linkedInvoiceBatchIds  : Set<String> = emptySet(),
    val focusRowId             : String? = null,

    val debitNoteNumber         : String = "",
    val returnDate              : String = "",
    val lines                   : List<PurchaseReturnLineState> = listOf(PurchaseReturnLineState.empty()),
    val isIgst                 : Boolean = false,

    val supplierError           : Boolean = false,
    val returnDateError         : Boolean = false,
    val linesError              : Boolean = false,
    val isSaving                : Boolean = false,
    val saveSuccess             : Boolean = false,
    val saveError               : String? = null,
    val savedNoteLabel          : String = "Debit Note"
) {
    // Computed on every read from lines, so it always matches them after copy(). Being declared in
    // the body, it is left out of equals, hashCode and copy. Totals of 100.0 and 18.5 give 118.5;
    // an empty list gives 0.0.
    val grandTotal: Double get() = lines.sumOf { it.lineTotal }
}
