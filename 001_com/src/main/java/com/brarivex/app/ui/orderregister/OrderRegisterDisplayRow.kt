package com.brarivex.app.ui.orderregister

import com.brarivex.app.database.dao.OrderRegisterRow
import com.brarivex.app.repository.DeliveryState

/** A register row plus its delivery state. */
data class OrderRegisterDisplayRow(
    val order: OrderRegisterRow,
    val delivery: DeliveryState? = null,
) {
    /**
     * Shows a dash whenever no delivery state is attached, so the label is never blank.
     */
    val deliveryLabel: String get() = delivery?.label ?: "—"
}
