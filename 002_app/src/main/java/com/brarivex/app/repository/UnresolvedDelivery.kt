package com.brarivex.app.repository

/**
 * An invoice whose delivery is not yet resolved. [outstandingBase] and [billedBase] are the
 * undelivered and billed quantities in base units.
 */
data class UnresolvedDelivery(
    val invoiceId: String,
    val invoiceNumber: String,
    val partyName: String,
    val grandTotal: Double,
    val state: DeliveryState,
    val outstandingBase: Int,
    val billedBase: Int,
    val isMemo: Boolean,
) {
    /**
     * True only for PART_DELIVERED; every other state reads as not partial, whatever
     * outstandingBase holds.
     */
    val isPartial: Boolean get() = state == DeliveryState.PART_DELIVERED
}
