/*
 * Streams per-item performance aggregates between the from and to bounds from InvoiceRegisterDao.
 * flowOn runs the upstream query on ioDispatcher, while collectors keep their own context.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.ItemPerformanceAggregate
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

class ItemPerformanceRepository(
    private val invoiceRegisterDao: InvoiceRegisterDao,
    private val ioDispatcher: CoroutineDispatcher,
) {
    fun getItemPerformance(from: Long, to: Long): Flow<List<ItemPerformanceAggregate>> =
        invoiceRegisterDao.getItemPerformance(from, to).flowOn(ioDispatcher)
}
