package com.brarivex.app.repository

import com.brarivex.app.database.dao.CustomerPerformanceAggregate
import com.brarivex.app.database.dao.InvoiceRegisterDao
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

/**
 * Repository for the customer performance report.
 * Exposes the DAO aggregates on the IO dispatcher.
 */
class CustomerPerformanceRepository(
    private val invoiceRegisterDao: InvoiceRegisterDao,
    private val ioDispatcher: CoroutineDispatcher
) {
    fun getCustomerPerformance(from: Long, to: Long): Flow<List<CustomerPerformanceAggregate>> {
        // flowOn runs the DAO query upstream on ioDispatcher while the collector keeps its own
        // context; from and to pass through unchanged.
        return invoiceRegisterDao.getCustomerPerformance(from, to)
            .flowOn(ioDispatcher)
    }
}
