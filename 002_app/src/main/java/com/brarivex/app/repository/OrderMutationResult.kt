/*
 * Outcomes of an order change: success, or blocked by a sync status or an order status, carrying
 * the blocking value.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.SyncStatus

sealed interface OrderMutationResult {
    data object Success : OrderMutationResult
    data class BlockedBySyncStatus(val syncStatus: SyncStatus) : OrderMutationResult
    data class BlockedByOrderStatus(val orderStatus: OrderStatus) : OrderMutationResult
}
