/*
 * Holds one unsorted ledger row, before its running balance is computed.
 */
package com.brarivex.app.repository

internal data class RawEntry(
    val id: String,
    val date: Long,
    val particulars: String,
    val charge: Double,
    val payment: Double,
    val type: LedgerEntryType
)
