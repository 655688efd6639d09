package com.brarivex.app.database.dao

/** An invoice that can be loaded for delivery. */
data class LoadableInvoiceRow(
    val invoiceId: String,
    val invoiceNumber: String,
    val partyId: String,
    val partyName: String,
    val routeName: String?,
    val grandTotal: Double,
    val timestamp: Long,
    /** Outstanding quantity in base units. */
    val outstandingBase: Int,
    /** Number of earlier delivery attempts; above 0 means a redelivery. */
    val attemptCount: Int
) {
    /**
     * Computed on each read, so it always agrees with attemptCount; zero or negative counts read
     * as false.
     */
    val isRedelivery: Boolean get() = attemptCount > 0
}
