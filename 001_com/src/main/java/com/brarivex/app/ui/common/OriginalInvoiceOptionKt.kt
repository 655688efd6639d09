@file:JvmName("OriginalInvoiceOptionKt")

package com.brarivex.app.ui.common

import com.brarivex.app.repository.ReturnableOriginalInvoice

/**
 * Fields map one-to-one. invoiceNumber becomes number, and the lines list is passed through.
 */
fun ReturnableOriginalInvoice.toOriginalInvoiceOption() = OriginalInvoiceOption(
    id = id,
    number = invoiceNumber,
    date = date,
    grandTotal = grandTotal,
    lines = lines,
)
