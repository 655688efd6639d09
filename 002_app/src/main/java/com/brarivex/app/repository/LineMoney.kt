package com.brarivex.app.repository

/**
 * Money breakdown of a single line: taxable amount, tax parts, cess and total.
 */
data class LineMoney(
    val taxable: Double,
    val cgst: Double,
    val sgst: Double,
    val igst: Double,
    val tax: Double,
    val cess: Double,
    val total: Double,
)
