package com.brarivex.app.ui.common

import com.brarivex.app.utils.UomOption

// Row-level event handlers for the transaction grid and the condition cell's query helpers.

private fun rowItemQueryChanged(onEvent: (TransactionRowEvent) -> Unit, value: String) { onEvent(TransactionRowEvent.ItemQueryChanged(value)) }
private fun rowItemName(item: TransactionItemOption): String = item.name
private fun rowItemSelected(onEvent: (TransactionRowEvent) -> Unit, item: TransactionItemOption) { onEvent(TransactionRowEvent.ItemSelected(item)) }
private fun rowBatchQueryChanged(onEvent: (TransactionRowEvent) -> Unit, value: String) { onEvent(TransactionRowEvent.BatchQueryChanged(value)) }
/**
 * With showAvailable on, the label adds base-unit stock, e.g. batch "B12" with 40 in stock reads
 * "B12 (avail 40)". Otherwise it is the batch number alone.
 */
private fun rowBatchLabel(config: TransactionGridConfig, item: TransactionBatchOption): String = if (config.showAvailable) "${item.batchNumber} (avail ${item.currentStockBase})" else item.batchNumber
private fun rowBatchSelected(onEvent: (TransactionRowEvent) -> Unit, item: TransactionBatchOption) { onEvent(TransactionRowEvent.BatchSelected(item)) }
/**
 * The typed text goes through sanitizeDateInput before the event is sent, so handlers get only the
 * sanitized expiry, never the raw input.
 */
private fun rowExpiryChanged(onEvent: (TransactionRowEvent) -> Unit, value: String) { onEvent(TransactionRowEvent.ExpiryChanged(sanitizeDateInput(value, 4))) }
private fun rowQtyChanged(onEvent: (TransactionRowEvent) -> Unit, value: String) { onEvent(TransactionRowEvent.QtyChanged(value)) }
private fun rowUomSelected(onEvent: (TransactionRowEvent) -> Unit, uom: UomOption) { onEvent(TransactionRowEvent.UomSelected(uom)) }
private fun rowConditionSelected(onEvent: (TransactionRowEvent) -> Unit, value: String) { onEvent(TransactionRowEvent.ConditionSelected(value)) }
private fun rowReasonSelected(onEvent: (TransactionRowEvent) -> Unit, value: String) { onEvent(TransactionRowEvent.ReasonSelected(value)) }
private fun rowRateChanged(onEvent: (TransactionRowEvent) -> Unit, value: String) { onEvent(TransactionRowEvent.RateChanged(value)) }
private fun rowDiscountChanged(onEvent: (TransactionRowEvent) -> Unit, value: String) { onEvent(TransactionRowEvent.DiscountChanged(value)) }
private fun rowDiscountModeChanged(onEvent: (TransactionRowEvent) -> Unit, mode: DiscountMode) { onEvent(TransactionRowEvent.DiscountModeChanged(mode)) }
private fun rowMrpChanged(onEvent: (TransactionRowEvent) -> Unit, value: String) { onEvent(TransactionRowEvent.MrpChanged(value)) }
/**
 * This sends the same RateChanged event as rowRateChanged, so both rate inputs update the same row
 * value.
 */
private fun rowRateChangedAlt(onEvent: (TransactionRowEvent) -> Unit, value: String) { onEvent(TransactionRowEvent.RateChanged(value)) }

private fun conditionCellQuery(queryState: androidx.compose.runtime.MutableState<String>): String = queryState.value

private fun writeConditionCellQuery(queryState: androidx.compose.runtime.MutableState<String>, value: String) { queryState.value = value }

private fun conditionCellQueryChanged(queryState: androidx.compose.runtime.MutableState<String>, value: String) { writeConditionCellQuery(queryState, value) }

private fun conditionCellText(value: String): String = value

/**
 * The query is set to the chosen option before onSelect runs, so the cell shows the selection even
 * if onSelect changes other state.
 */
private fun conditionCellOptionSelected(onSelect: (String) -> Unit, queryState: androidx.compose.runtime.MutableState<String>, option: String) { writeConditionCellQuery(queryState, option); onSelect(option) }
