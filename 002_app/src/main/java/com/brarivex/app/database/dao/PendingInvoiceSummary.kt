/*
 * Value type carrying an invoice's display fields together with its sync status.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.SyncStatus

/**
 * syncFailureReason may be null, and equality compares every field.
 */
data class PendingInvoiceSummary(
    val id: String,
    val partyName: String,
    val type: InvoiceType,
    val grandTotal: Double,
    val timestamp: Long,
    val syncStatus: SyncStatus,
    val invoiceNumber: String,
    val syncFailureReason: String?
)
