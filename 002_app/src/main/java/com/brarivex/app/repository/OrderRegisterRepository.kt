package com.brarivex.app.repository

import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.OrderRegisterRow
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

/**
 * Exposes read-only flows for the order register.
 */
class OrderRegisterRepository(
    private val orderDao: OrderDao,
    private val vanLoadRepository: VanLoadRepository,
    private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Streams the order register rows inside the supplied date range.
     */
    fun getOrdersInRange(from: Long, to: Long): Flow<List<OrderRegisterRow>> {
        // flowOn moves only the upstream DAO query onto ioDispatcher. Collectors still receive
        // rows in their own coroutine context.
        return orderDao
            .observeOrdersInRange(from, to)
            .flowOn(ioDispatcher)
    }

    /** Maps order ids to delivery states for the provided date range. */
    fun observeDeliveryByOrder(
        from: Long,
        to: Long
    ): Flow<Map<String, DeliveryState>> {
        // Delivery state comes from van loads rather than from orders. The same dispatcher shift
        // applies to that upstream query.
        return vanLoadRepository
            .observeDeliveryByOrderInRange(from, to)
            .flowOn(ioDispatcher)
    }
}
