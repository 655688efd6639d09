package com.brarivex.app.database.dao

/** Aggregated HSN + rate summary row. Quantity is already converted to the base UOM. */
data class Gstr1HsnRow(
    val hsnCode: String,
    val description: String,
    val baseUom: String,
    val rate: Double,
    val totalQuantity: Double,
    val totalValue: Double,
    val taxableValue: Double,
    val igst: Double,
    val cgst: Double,
    val sgst: Double,
    val cessAmount: Double
)
