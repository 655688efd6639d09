package com.brarivex.app.database.dao

/** Compact (schemeName, rebateValue) pair. */
data class InvoiceRebateLine(
    val schemeName: String,
    val rebateValue: Double
)
