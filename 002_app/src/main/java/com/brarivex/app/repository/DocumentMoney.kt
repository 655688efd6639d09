package com.brarivex.app.repository

/**
 * tax is cgst + sgst + igst. cess is kept outside tax and added only into grandTotal.
 */
data class DocumentMoney(
    val subTotal: Double,
    val cgst: Double,
    val sgst: Double,
    val igst: Double,
    val tax: Double,
    val cess: Double,
    val grandTotal: Double,
)
