/*
 * Holds total receivables and total payables as two Double sums.
 */
package com.brarivex.app.repository

data class PartyBalances(
    val totalReceivables: Double,
    val totalPayables: Double
)
