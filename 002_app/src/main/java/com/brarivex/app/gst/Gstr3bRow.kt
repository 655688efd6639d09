package com.brarivex.app.gst

/** A generic GSTR-3B line, used for the outward, ecommerce and ITC rows. */
data class Gstr3bRow(
    val code: String,
    val label: String,
    val taxableValue: Double?,
    val tax: TaxAmounts,
    /** Optional note for the row. */
    val note: String? = null
)
