/*
 * Turns a returnable original invoice into a selectable option that keeps its lines and shows a
 * one-line label.
 */
package com.brarivex.app.ui.common

import com.brarivex.app.repository.ReturnableOriginalInvoice
import com.brarivex.app.repository.ReturnableOriginalLine

/** One invoice a return can be made against. */
data class OriginalInvoiceOption(
    val id: String,
    val number: String,
    val date: Long,
    val grandTotal: Double,
    val lines: List<ReturnableOriginalLine>,
) {
    /**
     * Recomputed on each read; the total always shows two decimals, e.g. 1250.5 as ₹1250.50.
     */
    val label: String
        get() = "$number · ${formatEpochToMmYyDisplay(date)} · ₹${"%.2f".format(grandTotal)}"
}

fun ReturnableOriginalInvoice.toOriginalInvoiceOption() = OriginalInvoiceOption(
    id = id,
    number = invoiceNumber,
    date = date,
    grandTotal = grandTotal,
    lines = lines,
)
