package com.brarivex.app.printing

/**
 * The two copies of an invoice, each with the label that names it.
 */
enum class InvoiceCopy(val label: String) {
    /**
     * ORIGINAL is declared first, so values() and ordinal list it before DUPLICATE.
     */
    ORIGINAL("Original For Recipient"),
    DUPLICATE("Duplicate For Supplier"),
}
