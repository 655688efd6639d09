/*
 * Holds the purchase return (debit note) screen state and the helpers that turn each return line
 * into the shared TransactionRowData row model. The state data class carries the supplier, the
 * optional original invoice, the lines, the validation flags and the save progress, and it derives
 * the grand total from its lines. A fixed list of return reasons supplies the dropdown labels, and
 * allowedReasonLabels narrows that list using the selected batch's expiry when each row is built.
 */
package com.brarivex.app.ui.purchasereturn

import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.ui.common.OriginalInvoiceOption
import com.brarivex.app.ui.common.TransactionItemOption
import com.brarivex.app.ui.common.TransactionSupplierOption
import com.brarivex.app.contracts.enums.ReturnReason
import com.brarivex.app.ui.common.TransactionRowData

/**
 * Being a data class, updates are made through copy, and equality compares every field.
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
    // Recomputed on every read by summing each line's lineTotal; an empty lines list gives 0.0.
    val grandTotal: Double get() = lines.sumOf { it.lineTotal }
}

/**
 * This order sets the order of labels in every list that allowedReasonLabels returns.
 */
val RETURN_REASON_OPTIONS = listOf(
    ReturnReasonOption(ReturnReason.EXPIRED, "Expired"),
    ReturnReasonOption(ReturnReason.DAMAGED_IN_TRANSIT, "Damaged in Transit"),
    ReturnReasonOption(ReturnReason.RECALL, "Recall"),
)

/**
 * Finds the label by matching the reason; a ReturnReason with no entry here makes first throw
 * NoSuchElementException.
 */
fun ReturnReason.toLabel(): String =
    RETURN_REASON_OPTIONS.first { it.reason == this }.label

/**
 * Returns the list of return reason labels that are allowed for a batch with the given expiry.
 *
 * If the batch has no expiry date (batchExpiry == null), all three reasons are allowed.
 * If the batch is already past expiry (batchExpiry < now), all three reasons are allowed.
 * If the batch is not yet expired (batchExpiry >= now), EXPIRED is blocked.
 */
fun allowedReasonLabels(batchExpiry: Long?): List<String> {
    // The comparison is strict, so an expiry equal to the current millisecond counts as not yet
    // expired.
    return if (batchExpiry == null || batchExpiry < System.currentTimeMillis()) {
        RETURN_REASON_OPTIONS.map { it.label }
    } else {
        // Yields ["Damaged in Transit", "Recall"] for a batch that has not expired.
        RETURN_REASON_OPTIONS
            .filter { it.reason != ReturnReason.EXPIRED }
            .map { it.label }
    }
}

fun PurchaseReturnLineState.toRowData(): TransactionRowData {
    return TransactionRowData(
        itemQuery = itemQuery,
        filteredItems = filteredItems,
        itemError = itemError,
        batchQuery = batchQuery,
        filteredBatches = filteredBatches,
        batchError = batchError,
        expiryDate = expiryDate,
        expiryError = false,
        availableText = if (selectedBatchId != null) availableStockBase.toString() else "",
        qtyBase = qtyBase,
        qtyError = qtyError || exceedsAvailableStock || exceedsReturnCap,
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
        // allowedReasonLabels restricts options based on batch expiry
        reasonOptions  = allowedReasonLabels(selectedBatchExpiry),
        selectedReason = reason?.toLabel().orEmpty(),
        reasonError         = reasonError,
    )
}
