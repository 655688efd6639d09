/*
 * Ties an order item to one invoice, carrying billed and delivered base counts plus
 * delivery-record and open-attempt flags.
 */
package com.brarivex.app.database.dao

data class OrderItemDeliveryRow(
    val orderItemId: String,
    val invoiceId: String,
    val invoiceNumber: String,
    val invoiceTimestamp: Long,
    val billedBase: Int,
    val deliveredBase: Int,
    val hasDeliveryRecord: Boolean,
    val hasOpenAttempt: Boolean,
)
