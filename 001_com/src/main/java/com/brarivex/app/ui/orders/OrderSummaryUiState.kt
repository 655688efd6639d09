/*
 * Holds display-ready data for one order row, including preformatted labels and flags for whether
 * it can be edited or cancelled.
 */
package com.brarivex.app.ui.orders

import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.repository.DeliveryState

data class OrderSummaryUiState(
    val orderId: String,
    val partyId: String,
    val partyName: String,
    val timeLabel: String,
    val status: OrderStatus,
    val syncStatus: SyncStatus,
    val itemCount: Int,
    val grandTotalLabel: String,
    val statusBadgeLabel: String,
    val canEdit: Boolean,
    val canCancel: Boolean,
    /** Derived [DeliveryState]; null when no delivery status applies. */
    val delivery: DeliveryState? = null,
) {
    /**
     * Reads the label of the delivery state, so it is null whenever delivery is null.
     */
    val deliveryLabel: String? get() = delivery?.label
}
