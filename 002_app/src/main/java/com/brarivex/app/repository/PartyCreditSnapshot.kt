package com.brarivex.app.repository

/**
 * Snapshot of the credit exposure for a party based on the pending balance and the configured
 * credit limit.
 */
data class PartyCreditSnapshot(
    val pendingBalance: Double,
    val creditLimit: Double
)
