/*
 * Immutable per-invoice record of type, timestamp, optional salesman and three Double amounts.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.InvoiceType

/**
 * salesmanId is nullable, so readers must handle invoices that have none.
 */
data class InvoiceCostAggregate(
    val invoiceId: String,
    val timestamp: Long,
    val type: InvoiceType,
    val salesmanId: String?,
    val taxableAmount: Double,
    val lineTotal: Double,
    val costAmount: Double
)
