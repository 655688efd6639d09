package com.brarivex.app.memo

/**
 * One return against a memo.
 *
 * Conversion to a sales invoice is recorded as a return too, carrying the link
 * to the invoice.
 */
data class MemoReturn(
    val id: String,
    val number: String,
    val timestamp: Long,
    val returnedBase: Int,
    /** Present when this line converted the memo into an invoice. */
    val convertedToInvoiceId: String?,
    val convertedToInvoiceNumber: String?,
) {
    /** True when this line records a conversion to an invoice. */
    val isConversion: Boolean get() = convertedToInvoiceId != null
}
