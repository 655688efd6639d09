package com.brarivex.app.repository

/**
 * Comparator for sorting [StockLedgerEntry] by earliest batch expiry date;
 * entries without batches sort last. Used by [ExpiringSoonAlertsFlow].
 */
internal class ExpiringSoonAlertsComparator : Comparator<StockLedgerEntry> {
    override fun compare(a: StockLedgerEntry, b: StockLedgerEntry): Int {
        // A missing expiry becomes Long.MAX_VALUE; ties keep upstream order because sortedWith is
        // stable.
        val aExpiry = a.batches.minOfOrNull { it.expiryDate } ?: Long.MAX_VALUE
        val bExpiry = b.batches.minOfOrNull { it.expiryDate } ?: Long.MAX_VALUE
        return compareValues(aExpiry, bExpiry)
    }
}
