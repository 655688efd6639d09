package com.brarivex.app.ui.common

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
     * The label is rebuilt on every read and shows the total with two decimals.
     */
    val label: String
        get() = "$number · ${formatEpochToMmYyDisplay(date)} · ₹${"%.2f".format(grandTotal)}"
}
