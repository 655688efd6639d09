/*
 * Holds a party's amounts per aging bucket and a separate credit balance.
 */
package com.brarivex.app.ui.partyoutstanding

/** One party's row in the aging report. */
data class PartyOutstandingRow(
    val partyId: String,
    val partyName: String,
    val current: Double,
    val days31to60: Double,
    val days61to90: Double,
    val days90Plus: Double,
    val creditBalance: Double,
) {
    /**
     * Sums only the four buckets, so creditBalance never reduces the total.
     */
    val totalOutstanding: Double get() = current + days31to60 + days61to90 + days90Plus
}
