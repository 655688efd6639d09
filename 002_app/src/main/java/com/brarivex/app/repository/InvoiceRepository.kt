/*
 * Exposes invoice-register queries by passing each call unchanged to InvoiceRegisterDao. Methods
 * that return Flow are plain functions that hand back the DAO's stream for the caller to collect.
 * The suspend methods are single reads that must be called from a coroutine.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.CustomerLastActivityRow
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceLineWithDetails
import kotlinx.coroutines.flow.Flow

class InvoiceRepository(
    private val invoiceRegisterDao: InvoiceRegisterDao,
) {
    /**
     * limit defaults to 10 and is passed to the DAO as is, so which invoices count as recent is
     * decided by the DAO query.
     */
    fun getRecentSalesInvoicesForParty(partyId: String, limit: Int = 10): Flow<List<InvoiceEntity>> =
        invoiceRegisterDao.getRecentSalesInvoicesForParty(partyId, limit)

    /**
     * The row type is nullable, so collectors must handle a party that has no activity row.
     */
    fun observeCustomerLastActivity(partyId: String): Flow<CustomerLastActivityRow?> =
        invoiceRegisterDao.observeCustomerLastActivity(partyId)

    /**
     * The whole bill history for one party. Unbounded, unlike the limited list above.
     */
    fun getAllSalesInvoicesForParty(partyId: String): Flow<List<InvoiceEntity>> =
        invoiceRegisterDao.getAllSalesInvoicesForParty(partyId)

    suspend fun getInvoiceById(invoiceId: String): InvoiceEntity? =
        invoiceRegisterDao.getInvoiceById(invoiceId)

    suspend fun getInvoiceLinesWithDetails(invoiceId: String): List<InvoiceLineWithDetails> =
        invoiceRegisterDao.getInvoiceLinesWithDetails(invoiceId)

    suspend fun getInvoicesForOrder(orderId: String): List<InvoiceEntity> =
        invoiceRegisterDao.getInvoicesForOrder(orderId)

    fun observePendingInvoiceCount(): Flow<Int> = invoiceRegisterDao.observePendingInvoiceCount()
}
