/*
 * Serves GST report data for an invoice date range from startDate to endDate. Each method returns
 * the matching invoice register DAO flow unchanged, except that flowOn moves the upstream query
 * work onto the IO dispatcher.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.B2BInvoiceRow
import com.brarivex.app.database.dao.B2CSAggregate
import com.brarivex.app.database.dao.HsnSummaryAggregate
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.TurnoverReconciliation
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

class GstSummaryRepository(
    private val invoiceRegisterDao: InvoiceRegisterDao,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * flowOn shifts only the upstream DAO work to ioDispatcher, and collectors still receive
     * values in their own context.
     */
    fun getHsnSummary(startDate: Long, endDate: Long): Flow<List<HsnSummaryAggregate>> =
        invoiceRegisterDao.getHsnSummary(startDate, endDate)
            .flowOn(ioDispatcher)

    fun getB2BInvoices(startDate: Long, endDate: Long): Flow<List<B2BInvoiceRow>> =
        invoiceRegisterDao.getB2BInvoices(startDate, endDate)
            .flowOn(ioDispatcher)

    /**
     * Unlike the other three methods, this emits a single reconciliation object per update rather
     * than a list.
     */
    fun getTurnoverReconciliation(startDate: Long, endDate: Long): Flow<TurnoverReconciliation> =
        invoiceRegisterDao.getTurnoverReconciliation(startDate, endDate)
            .flowOn(ioDispatcher)

    fun getB2CSSummary(startDate: Long, endDate: Long): Flow<List<B2CSAggregate>> =
        invoiceRegisterDao.getB2CSSummary(startDate, endDate)
            .flowOn(ioDispatcher)
}
