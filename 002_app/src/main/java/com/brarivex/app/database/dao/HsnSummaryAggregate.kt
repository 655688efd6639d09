/*
 * Immutable value type grouping one HSN code and tax rate with counts, a base quantity and net tax
 * totals.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.Uom

/**
 * The quantity is an Int held beside its Uom, while every money field is a Double.
 */
data class HsnSummaryAggregate(
    val hsnCode: String,
    val taxPercent: Double,
    val baseUom: Uom,
    val invoiceCount: Int,
    val totalQtyBase: Int,
    val netTaxable: Double,
    val netCgst: Double,
    val netSgst: Double,
    val netIgst: Double
)
