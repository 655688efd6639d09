/*
 * Immutable value of one collected payment; only invoiceId may be null.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.PaymentMode

data class DatedCollection(
    val timestamp: Long,
    val amount: Double,
    val mode: PaymentMode,
    val invoiceId: String?,
    val employeeId: String
)
