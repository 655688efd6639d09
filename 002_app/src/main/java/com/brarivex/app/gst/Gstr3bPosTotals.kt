package com.brarivex.app.gst

/** Taxable value and IGST totals for one place of supply. */
data class Gstr3bPosTotals(
    val placeOfSupply: String,
    val taxableValue: Double,
    val igst: Double,
)
