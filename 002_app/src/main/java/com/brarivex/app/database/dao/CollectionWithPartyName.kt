/*
 * Plain data holder pairing an amount, payment mode and timestamp with a party name.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.PaymentMode

data class CollectionWithPartyName(
    val id: String,
    val partyName: String,
    val amount: Double,
    val paymentMode: PaymentMode,
    val timestamp: Long
)
