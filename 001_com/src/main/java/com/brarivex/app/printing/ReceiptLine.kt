/*
 * Holds one item row of a printed receipt, with quantity, pricing, discount and per-line tax
 * figures.
 */
package com.brarivex.app.printing

/**
 * Only name, batch, quantity, unit, rate, gross value, taxable value and line total are required;
 * other fields default to zero or empty text.
 */
data class ReceiptLine(
    val itemName: String,
    val hsnCode: String = "",
    val batchNumber: String,
    val mrp: Double = 0.0,
    val quantity: Int,
    val uom: String,
    val rate: Double,
    val grossValue: Double,
    val discountPercent: Double = 0.0,
    val discountAmount: Double = 0.0,
    val taxableValue: Double,
    val cgstPercent: Double = 0.0,
    val cgstAmount: Double = 0.0,
    val sgstPercent: Double = 0.0,
    val sgstAmount: Double = 0.0,
    val igstPercent: Double = 0.0,
    val igstAmount: Double = 0.0,
    val cessAmount: Double = 0.0,
    val lineTotal: Double
)
