package com.brarivex.app.ui.purchasereturn

import com.brarivex.app.contracts.enums.ReturnReason
import com.brarivex.app.ui.common.TransactionRowData

/**
 * List order sets the order of the reason labels, and every ReturnReason needs an entry here.
 */
val RETURN_REASON_OPTIONS = listOf(
    ReturnReasonOption(ReturnReason.EXPIRED, "Expired"),
    ReturnReasonOption(ReturnReason.DAMAGED_IN_TRANSIT, "Damaged in Transit"),
    ReturnReasonOption(ReturnReason.RECALL, "Recall"),
)

/**
 * Throws NoSuchElementException if a ReturnReason has no entry in RETURN_REASON_OPTIONS.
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
    // Expiry is compared with the clock at each call, so the result can change between calls. An
    // expiry equal to the current millisecond still counts as not expired.
    return if (batchExpiry == null || batchExpiry < System.currentTimeMillis()) {
        RETURN_REASON_OPTIONS.map { it.label }
    } else {
        RETURN_REASON_OPTIONS
            .filter { it.reason != ReturnReason.EXPIRED }
            .map { it.label }
    }
}

/**
 * A line with no selected batch shows a blank available stock rather than its stored value.
 */
fun PurchaseReturnLineState.toRowData(): TransactionRowData {
    return TransactionRowData(
        itemQuery = itemQuery,
        filteredItems = filteredItems,
        itemError = itemError,
        batchQuery = batchQuery,
        filteredBatches = filteredBatches,
        batchError = batchError,
        expiryDate = expiryDate,
        isNearExpiry = false,
        availableStockBase = if (selectedBatchId != null) availableStockBase.toString() else "",
        qtyBase = qtyBase,
        qtyError = qtyError || exceedsAvailableStock || exceedsReturnCap,
        selectedUom = selectedUom,
        uomConversion = uomConversion,
        availableUoms = availableUoms,
        rate = rate,
        rateError = rateError,
        taxAmount = taxAmount,
        cessAmount = cessAmount,
        lineTotal = lineTotal,
        isLastRow = isLastRow,
        showDelete = showDelete,
        shouldFocus = shouldFocus,
        // allowedReasonLabels restricts options based on batch expiry
        allowedReasonLabels = allowedReasonLabels(selectedBatchExpiry),
        reasonLabel         = reason?.toLabel().orEmpty(),
        reasonError         = reasonError,
    )
}
