/*
 * Value type summarising a payment to a supplier, with its amount, mode and date.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.PaymentMode

data class PendingPaymentSummary(
    val id: String,
    val supplierName: String,
    val amount: Double,
    val paymentMode: PaymentMode,
    val date: Long
)
