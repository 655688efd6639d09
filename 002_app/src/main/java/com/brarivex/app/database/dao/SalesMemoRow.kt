/*
 * Holds one flat sales memo row with its party, grand total and sync state, plus nullable return
 * and invoice-conversion columns.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.SyncStatus

/**
 * The nullable return and conversion fields may be null, and readers of the row must handle that.
 */
data class SalesMemoRow(
    val id: String,
    val invoiceNumber: String,
    val timestamp: Long,
    val partyId: String,
    val partyName: String,
    val partyPhone: String,
    val grandTotal: Double,
    val syncStatus: SyncStatus,
    val issuedBase: Int,
    val returnId: String?,
    val returnNumber: String?,
    val returnTimestamp: Long?,
    val returnedBase: Int?,
    val convertedToInvoiceId: String?,
    val convertedToInvoiceNumber: String?,
)
