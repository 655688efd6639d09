package com.brarivex.app.repository

/**
 * Overview of parties that breached their configured credit limit together with the total count.
 */
data class OverCreditLimitAlertsResult(
    val totalCount: Int,
    val items: List<PartyOverCreditLimit>
)
