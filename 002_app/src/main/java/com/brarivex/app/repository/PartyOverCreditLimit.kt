package com.brarivex.app.repository

import com.brarivex.app.credit.CreditLimitPolicy

/**
 * Describes a party that is over its credit limit, with its credit limit status.
 */
data class PartyOverCreditLimit(
    val partyId: String,
    val partyName: String,
    val status: CreditLimitPolicy.CreditLimitStatus
)
