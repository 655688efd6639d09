/*
 * Holds the sales return screen state and the rules for a line's item condition. CONDITION_OPTIONS
 * pairs each ItemCondition with the label the grid shows and sends back. allowedConditionLabels
 * narrows those labels by batch expiry. toRowData passes the narrowed labels and the line's fields
 * into the shared row data, with expiry errors, available text and MRP left blank.
 * SalesReturnUiState gathers the customer, original invoice, line and save status data, and
 * derives the grand total from the lines.
 */
package com.brarivex.app.ui.salesreturn

import com.brarivex.app.contracts.enums.ItemCondition
import com.brarivex.app.ui.common.TransactionRowData
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.ui.common.OriginalInvoiceOption
import com.brarivex.app.ui.common.TransactionCustomerOption
import com.brarivex.app.ui.common.TransactionItemOption

// ── Condition options ────────────────────────────────────────────────────────

val CONDITION_OPTIONS = listOf(
    ConditionOption(ItemCondition.SELLABLE, "Sellable"),
    ConditionOption(ItemCondition.DAMAGED, "Damaged"),
    ConditionOption(ItemCondition.EXPIRED, "Expired"),
)

/**
 * Uses first, so a condition with no entry in CONDITION_OPTIONS throws NoSuchElementException. The
 * three conditions used in this file all have entries.
 */
fun ItemCondition.toLabel(): String = CONDITION_OPTIONS.first { it.condition == this }.label

/**
 * Compares the batch expiry, in epoch milliseconds, with the current clock. With no expiry all
 * three labels are allowed. An expiry already past allows Damaged and Expired. Otherwise,
 * including an expiry exactly equal to now, Sellable and Damaged are allowed.
 */
fun allowedConditionLabels(batchExpiry: Long?): List<String> = when {
    batchExpiry == null -> CONDITION_OPTIONS.map { it.label }
    batchExpiry < System.currentTimeMillis() ->
        listOf(ItemCondition.DAMAGED, ItemCondition.EXPIRED).map { it.toLabel() }
    else -> listOf(ItemCondition.SELLABLE, ItemCondition.DAMAGED).map { it.toLabel() }
}

/**
 * Maps [SalesReturnLineState] onto the shared [TransactionRowData] so the shared composer
 * can render it. The sub-row exposes the allowed conditions (per batch-expiry rule) and
 * surfaces an exceeded return cap as a qty error.
 */
fun SalesReturnLineState.toRowData(): TransactionRowData = TransactionRowData(
    itemQuery = itemQuery,
    filteredItems = filteredItems,
    itemError = itemError,
    batchQuery = batchQuery,
    filteredBatches = filteredBatches,
    batchError = batchError,
    expiryDate = expiryDate,
    expiryError = false,
    availableText = "",
    qtyBase = qtyBase,
    qtyError = qtyError || exceedsReturnCap,
    selectedUom = selectedUom,
    uomConversion = uomConversion,
    availableUoms = availableUoms,
    rate = rate,
    rateError = rateError,
    mrp = "",
    mrpError = false,
    taxAmount = taxAmount,
    cessAmount = cessAmount,
    lineTotal = lineTotal,
    isLastRow = isLastRow,
    showDelete = showDelete,
    shouldFocus = shouldFocus,
    conditionOptions = allowedConditionLabels(selectedBatchExpiry),
    selectedCondition = condition?.toLabel().orEmpty(),
    conditionError = conditionError,
)

/**
 * The defaults describe a blank form: one empty line, no customer or original invoice selected, no
 * errors, and not saving.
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
    // Recomputed on every read by summing each line's lineTotal, with no rounding here; for
    // example, lines of 100.0 and 50.5 give 150.5.
    val grandTotal: Double get() = lines.sumOf { it.lineTotal }
}
