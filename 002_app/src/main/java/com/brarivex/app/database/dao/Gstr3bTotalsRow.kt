/*
 * Immutable holder of five Double tax and taxable totals, compared by value.
 */
package com.brarivex.app.database.dao

data class Gstr3bTotalsRow(
    val taxableValue: Double,
    val igst: Double,
    val cgst: Double,
    val sgst: Double,
    val cess: Double
)
