/*
 * Carries one invoice line: item, batch, quantity in its Uom, prices, discount, taxable value,
 * split taxes and total.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.Uom

/**
 * Nothing is derived here; every amount is stored as passed in, and the data class supplies value
 * equality and copy.
 */
data class LedgerDetailLine(
    val itemName:        String,
    val hsnCode:         String,
    val batchNumber:     String,
    val quantity:        Int,
    val uom:             Uom,
    val rate:            Double,
    val mrp:             Double,
    val discountPercent: Double,
    val discountAmount:  Double,
    val taxableAmount:   Double,
    val taxPercent:      Double,
    val cgst:            Double,
    val sgst:            Double,
    val igst:            Double,
    val taxAmount:       Double,
    val lineTotal:       Double
)
