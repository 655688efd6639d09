/*
 * Holds the display state of one editable transaction row in a single immutable data class. Text
 * inputs such as the queries, quantity, rate and MRP stay as raw strings, each paired with a
 * Boolean error flag, while tax, cess and line total are kept as numbers.
 */
package com.brarivex.app.ui.common

import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.utils.UomOption

/**
 * As a data class, a row changes through copy() and equality compares every field; discount, its
 * mode, cess and the condition and reason fields have defaults, so callers may leave them out.
 */
data class TransactionRowData(
    // Item selection
    val itemQuery: String,
    val filteredItems: List<TransactionItemOption>,
    val itemError: Boolean,
    // Batch / expiry
    val batchQuery: String,
    val filteredBatches: List<TransactionBatchOption>,
    val batchError: Boolean,
    val expiryDate: String,
    val expiryError: Boolean,
    // Qty / UOM
    val availableText: String,
    val qtyBase: String,
    val qtyError: Boolean,
    val selectedUom: Uom,
    val uomConversion: Int,
    val availableUoms: List<UomOption>,
    // Pricing
    val rate: String,
    val rateError: Boolean,
    val discount: String = "",
    val discountMode: DiscountMode = DiscountMode.AMOUNT,
    val mrp: String,
    val mrpError: Boolean,
    val taxAmount: Double,
    val cessAmount: Double = 0.0,
    val lineTotal: Double,
    // Row state
    val isLastRow: Boolean,
    val showDelete: Boolean,
    val shouldFocus: Boolean,
    // Condition / reason selection
    val conditionOptions: List<String> = emptyList(),
    val selectedCondition: String = "",
    val conditionError: Boolean = false,
    val reasonOptions: List<String> = emptyList(),
    val selectedReason: String = "",
    val reasonError: Boolean = false
)
