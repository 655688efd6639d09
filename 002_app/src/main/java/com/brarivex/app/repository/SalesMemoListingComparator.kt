/*
 * Orders sales-memo listings newest first.
 */
package com.brarivex.app.repository

// ── Comparators ──────────────────────────────────────────────────────────────

class SalesMemoListingComparator : Comparator<SalesMemoListing> {
    /**
     * Swapping b and a puts later timestamps first.
     */
    override fun compare(a: SalesMemoListing, b: SalesMemoListing): Int =
        compareValues(b.timestamp, a.timestamp)
}
