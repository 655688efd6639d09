package com.brarivex.app.database.dao

import androidx.room.ColumnInfo

/**
 * One party's balances and credit totals.
 *
 * [freeCredit] is the collected amount not yet allocated, plus unlinked credits.
 */
data class PartyCreditRow(
    @ColumnInfo(name = "partyId") val partyId: String,
    @ColumnInfo(name = "partyName") val partyName: String,
    @ColumnInfo(name = "openingBalance") val openingBalance: Double,
    @ColumnInfo(name = "pendingBalance") val pendingBalance: Double,
    @ColumnInfo(name = "totalCollected") val totalCollected: Double,
    @ColumnInfo(name = "totalAllocated") val totalAllocated: Double,
    @ColumnInfo(name = "unlinkedCredits") val unlinkedCredits: Double
) {
    /**
     * Not clamped: collected 500, allocated 300, unlinked 50 gives 250, and over-allocation goes
     * negative.
     */
    val freeCredit: Double
        get() = totalCollected - totalAllocated + unlinkedCredits
}
