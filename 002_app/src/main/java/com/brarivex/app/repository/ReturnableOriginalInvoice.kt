package com.brarivex.app.repository

/** An original invoice that can be returned against, with its returnable lines. */
data class ReturnableOriginalInvoice(
    val id: String,
    val invoiceNumber: String,
    val date: Long,
    val grandTotal: Double,
    val lines: List<ReturnableOriginalLine>
)
