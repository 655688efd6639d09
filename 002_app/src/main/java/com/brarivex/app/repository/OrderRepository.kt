/*
 * Passes order reads and writes straight through to OrderDao, so every query, filter and edit rule
 * lives in the DAO. Flows are returned unchanged with no dispatcher switch, and the only reshaping
 * done here is grouping delivery rows by order item.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.ItemCommittedStock
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.OrderItemDeliveryRow
import com.brarivex.app.database.dao.OrderItemWithName
import com.brarivex.app.database.dao.OrderSummaryWithParty
import com.brarivex.app.database.dao.PendingOrderSummary
import com.brarivex.app.database.entity.OrderEntity
import com.brarivex.app.database.entity.OrderItemEntity
import kotlinx.coroutines.flow.Flow

/**
 * Repository that bridges order-related data access operations.
 */
class OrderRepository(
    private val orderDao: OrderDao,
) {

    fun getActiveOrders(): Flow<List<OrderEntity>> = orderDao.getActiveOrders()

    /**
     * The millisecond bounds go to the DAO untouched, and whether each end is inclusive is set by
     * its query.
     */
    fun getOrdersForDay(startMs: Long, endMs: Long): Flow<List<OrderEntity>> =
        orderDao.getOrdersForDay(startMs, endMs)

    fun getPendingOrderSummariesForParty(partyId: String, employeeId: String): Flow<List<PendingOrderSummary>> =
        orderDao.getPendingOrderSummariesForParty(partyId, employeeId)

    fun getMyOrdersToday(
        employeeId: String,
        startMs: Long,
        endMs: Long
    ): Flow<List<OrderSummaryWithParty>> =
        orderDao.getMyOrdersToday(employeeId, startMs, endMs)

    /**
     * Has no date bounds, unlike getMyOrdersToday, and maps to the DAO's getMyAllOrders.
     */
    fun getAllMyOrders(employeeId: String): Flow<List<OrderSummaryWithParty>> =
        orderDao.getMyAllOrders(employeeId)

    suspend fun getOrderById(orderId: String): OrderEntity? = orderDao.getOrderById(orderId)

    suspend fun getOrderItemsWithNames(orderId: String): List<OrderItemWithName> =
        orderDao.getOrderItemsWithNames(orderId)

    /**
     * groupBy keeps each item's rows in DAO order, and items with no delivery rows are left out of
     * the map rather than mapped to empty lists.
     */
    suspend fun getDeliveryByOrderItem(orderId: String): Map<String, List<OrderItemDeliveryRow>> =
        orderDao.getDeliveryByOrderItem(orderId).groupBy { it.orderItemId }

    suspend fun saveOrder(order: OrderEntity, items: List<OrderItemEntity>) {
        // Header and items go in one DAO call, and nothing is checked or returned here.
        orderDao.insertCompleteOrder(order, items)
    }

    /**
     * The returned result, not an exception, reports whether the edit was applied, so callers must
     * inspect it. cancelOrder works the same way.
     */
    suspend fun updateOrder(orderId: String, items: List<OrderItemEntity>): OrderMutationResult =
        orderDao.updateOrderIfEditable(orderId, items)

    suspend fun cancelOrder(orderId: String): OrderMutationResult =
        orderDao.cancelOrderIfEditable(orderId)

    /**
     * Streams the committed stock per item.
     */
    fun observeCommittedStockPerItem(): Flow<List<ItemCommittedStock>> =
        orderDao.observeCommittedStockPerItem()

}
