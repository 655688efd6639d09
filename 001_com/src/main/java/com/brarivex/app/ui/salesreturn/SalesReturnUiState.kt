package com.brarivex.app.ui.salesreturn

import com.brarivex.app.contracts.enums.ItemCondition
import com.brarivex.app.ui.common.TransactionRowData

// ── Condition options ────────────────────────────────────────────────────────

val CONDITION_OPTIONS = listOf(
    ConditionOption(ItemCondition.SELLABLE, "Sellable"),
    ConditionOption(ItemCondition.DAMAGED, "Damaged"),
    ConditionOption(ItemCondition.EXPIRED, "Expired"),
)

/**
 * Throws NoSuchElementException for a condition missing from CONDITION_OPTIONS, so every value
 * passed here needs an entry.
 */
fun ItemCondition.toLabel(): String = CONDITION_OPTIONS.first { it.condition == this }.label

/**
 * With no expiry, all three options are offered. An expiry before now drops Sellable, and any
 * later expiry drops Expired. An expiry equal to now counts as not expired.
 */
fun allowedConditionLabels(batchExpiry: Long?): List<String> = when {
    batchExpiry == null -> CONDITION_OPTIONS.map { it.label }
    // The clock is read on every call, so the same line's options change once its expiry passes.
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
    isBatchIdUnassigned = false,
    unassignedBatchChip = "",
    qty = qtyBase,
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
    condition = condition?.toLabel().orEmpty(),
    conditionError = conditionError,
)
