package com.brarivex.app.ui.salesreturn

import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.ui.common.OriginalInvoiceOption
import com.brarivex.app.ui.common.TransactionCustomerOption
import com.brarivex.app.ui.common.TransactionItemOption

/**
 * Immutable screen state, replaced through copy(). The lines default to one empty row, so a new
 * return opens with a row ready to fill.
 */
data class SalesReturnUiState(
    val companyState: IndianState? = null,
    val companyProfileIssues: List<String> = emptyList(),

    val customers: List<TransactionCustomerOption> = emptyList(),
    val items: List<TransactionItemOption> = emptyList(),
    val selectedCustomer: TransactionCustomerOption? = null,
    val customerQuery: String = "",
    val filteredCustomers: List<TransactionCustomerOption> = emptyList(),

    val originalInvoices: List<OriginalInvoiceOption> = emptyList(),
    val originalInvoiceQuery: String = "",
    val filteredOriginalInvoices: List<OriginalInvoiceOption> = emptyList(),
    val selectedOriginalInvoiceId: String? = null,
    val selectedOriginalInvoiceNumber: String? = null,
    val selectedOriginalInvoiceDate: Long? = null,
    val linkedInvoiceItemIds: Set<String> = emptySet(),
    val linkedInvoiceBatchIds: Set<String> = emptySet(),
    val focusRowId: String? = null,

    val creditNoteNumber: String = "",
    val returnDate: String = "",

    val lines: List<SalesReturnLineState> = listOf(SalesReturnLineState.empty()),

    val isIgst: Boolean = false,

    val customerError: Boolean = false,
    val returnDateError: Boolean = false,
    val linesError: Boolean = false,

    val isSaving: Boolean = false,
    val saveSuccess: Boolean = false,
    val saveError: String? = null,
    val savedNoteLabel: String = "Credit Note",
) {
    /**
     * Recomputed on every read rather than stored, so a copy() with new lines can never carry a
     * stale total. Lines totalling 100.0 and 50.5 give 150.5, and an empty list gives 0.0.
     */
    val grandTotal: Double get() = lines.sumOf { it.lineTotal }
}
