/*
 * Immutable snapshot pairing invoice identity and grand total with Int base-quantity counters, an
 * attempt count and two flags.
 */
package com.brarivex.app.database.dao

/**
 * Data class equality compares all eleven fields, so snapshots differing in any one counter are
 * unequal.
 */
data class InvoiceDeliveryState(
    val invoiceId: String,
    val invoiceNumber: String,
    val partyName: String,
    val grandTotal: Double,
    val billedBase: Int,
    val deliveredBase: Int,
    val creditedBase: Int,
    val outstandingBase: Int,
    val attemptCount: Int,
    val isOnOpenVan: Boolean,
    val isMemo: Boolean
)
