/*
 * Holds one memo's list-row data, with party details and amount, and exposes its status's state
 * and open, return and convert flags directly as computed properties.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.memo.MemoState
import com.brarivex.app.memo.MemoStatus

/** Lightweight row for memo listings. */
data class SalesMemoListing(
    val id: String,
    val number: String,
    val timestamp: Long,
    val partyId: String,
    val partyName: String,
    val partyPhone: String,
    val amount: Double,
    val syncStatus: SyncStatus,
    val status: MemoStatus,
) {
    /**
     * These getters read from status on every access, so they always agree with it and add no
     * separate stored state.
     */
    val state: MemoState get() = status.state
    val isOpen: Boolean get() = status.isOpen
    val canReturn: Boolean get() = status.canReturn
    val canConvert: Boolean get() = status.canConvert
}
