/*
 * Holds one bill's allocation state, keeping the entered amount as raw text and parsing it on
 * read.
 */
package com.brarivex.app.ui.collection

// ─── Per-Bill Allocation Row ──────────────────────────────────────────────────

data class CollectBillRow(
    val invoiceId: String,
    val invoiceNumber: String,
    val date: Long,
    val outstanding: Double,
    val selected: Boolean,
    val amountText: String,
    val isPinned: Boolean,
) {
    /**
     * Blank or unparsable text reads as 0.0.
     */
    val amount: Double get() = amountText.toDoubleOrNull() ?: 0.0
    // Allows a 0.005 tolerance for rounding.
    val exceedsOutstanding: Boolean get() = amount > outstanding + 0.005
}
