/*
 * Exposes the DAO's per-brand sales aggregate for a from/to range as a Flow whose upstream runs on
 * the injected dispatcher.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.BrandSalesAggregate
import com.brarivex.app.database.dao.InvoiceRegisterDao
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

/**
 * SalesByBrandRepository — DAO → Flow wrapper for per-brand aggregate.
 */
class SalesByBrandRepository(
    private val invoiceRegisterDao: InvoiceRegisterDao,
    private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * flowOn moves only the DAO flow upstream onto ioDispatcher; collectors keep their own
     * context.
     */
    fun getSalesByBrand(from: Long, to: Long): Flow<List<BrandSalesAggregate>> =
        invoiceRegisterDao.getSalesByBrand(from, to)
            .flowOn(ioDispatcher)
}
