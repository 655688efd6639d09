/*
 * One ledger row, with separate charge and payment amounts and the balance it leaves.
 */
package com.brarivex.app.repository

data class LedgerEntry(
    val id:            String,
    val date:          Long,
    val particulars:   String,
    val chargeAmount:  Double,
    val paymentAmount: Double,
    val runningBalance: Double,     // balance after this entry
    val entryType:     LedgerEntryType
)
