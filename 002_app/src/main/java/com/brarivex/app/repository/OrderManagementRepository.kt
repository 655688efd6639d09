/*
 * Serves the order-management screens by combining three sources: local order queries from
 * OrderDao, invoice lookups delegated to InvoiceRepository, and a backend close call through
 * DesktopApiService. Reads run on the injected dispatcher, with flows shifted via flowOn and
 * one-shot queries wrapped in withContext. Short-closing first checks the locally stored order,
 * then asks the server, and writes the local status only after the server reports the order
 * closed.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.OrderItemDeliveryRow
import com.brarivex.app.database.dao.OrderItemWithName
import com.brarivex.app.database.dao.OrderManagementRow
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceLineWithDetails
import com.brarivex.app.network.CloseOrderApiResult
import com.brarivex.app.network.DesktopApiService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

class OrderManagementRepository(
    private val orderDao: OrderDao,
    private val desktopApiService: DesktopApiService,
    private val invoiceRepository: InvoiceRepository,
    private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * flowOn moves the DAO flow's upstream work onto ioDispatcher, while collectors keep receiving
     * on their own context.
     */
    fun observeOpenOrders(): Flow<List<OrderManagementRow>> =
        orderDao.observeOpenOrders().flowOn(ioDispatcher)

    fun observeOrderHistory(): Flow<List<OrderManagementRow>> =
        orderDao.observeOrderHistory().flowOn(ioDispatcher)

    suspend fun getOrderItems(orderId: String): List<OrderItemWithName> =
        withContext(ioDispatcher) { orderDao.getOrderItemsWithNames(orderId) }

    suspend fun getDeliveryByOrderItem(orderId: String): Map<String, List<OrderItemDeliveryRow>> =
        withContext(ioDispatcher) {
            // Groups the flat delivery rows by orderItemId, so an item with no delivery rows gets
            // no key in the map rather than an empty list.
            orderDao.getDeliveryByOrderItem(orderId).groupBy { it.orderItemId }
        }

    suspend fun getLinkedInvoices(orderId: String): List<InvoiceEntity> =
        withContext(ioDispatcher) { invoiceRepository.getInvoicesForOrder(orderId) }

    suspend fun getInvoiceById(invoiceId: String): InvoiceEntity? =
        withContext(ioDispatcher) { invoiceRepository.getInvoiceById(invoiceId) }

    suspend fun getInvoiceLines(invoiceId: String): List<InvoiceLineWithDetails> =
        withContext(ioDispatcher) { invoiceRepository.getInvoiceLinesWithDetails(invoiceId) }

    /**
     * Short-closes an open order on the backend.
     * On success the local order status is updated immediately.
     */
    suspend fun shortCloseOrder(orderId: String): ShortCloseResult = withContext(ioDispatcher) {
        val order = orderDao.getOrderById(orderId)
            ?: return@withContext ShortCloseResult.Error("Order not found locally")

        // Only PARTIAL and PENDING count as open; any other status returns Error without
        // contacting the server.
        if (order.status != OrderStatus.PARTIAL &&
            order.status != OrderStatus.PENDING
        ) {
            return@withContext ShortCloseResult.Error("Order is not open (status: ${order.status})")
        }

        // NotFound and NetworkError leave the local order row untouched.
        when (val result = desktopApiService.closeOrder(orderId)) {
            is CloseOrderApiResult.Closed -> {
                // Stores the status the server returned rather than a fixed value, so the local
                // row matches the backend.
                orderDao.setOrderStatus(orderId, result.status)
                ShortCloseResult.Success(result.status)
            }
            is CloseOrderApiResult.NotFound -> ShortCloseResult.Error("Order not found on server — sync required")
            is CloseOrderApiResult.NetworkError -> ShortCloseResult.Error(result.message)
        }
    }
}
