/*
 * Gathers the flows needed to work out party outstanding as of a cut-off date: parties, invoices
 * of chosen types, collections, supplier payments and payment allocations. Each one applies
 * flowOn(ioDispatcher), so the DAO work runs on that dispatcher while values are collected in the
 * caller's context. Nothing is combined here, so passing the same asOfDate to every method keeps
 * the streams on one cut-off.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.database.dao.CollectionRegisterDao
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.PaymentAllocationDao
import com.brarivex.app.database.dao.SupplierPaymentDao
import com.brarivex.app.database.entity.CollectionWithDetails
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PaymentAllocationEntity
import com.brarivex.app.database.entity.SupplierPaymentWithDetails
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

/**
 * Provides party, invoice, collection, payment and allocation flows up to a given date.
 */
class PartyOutstandingRepository(
    private val masterDataDao: MasterDataDao,
    private val invoiceRegisterDao: InvoiceRegisterDao,
    private val collectionRegisterDao: CollectionRegisterDao,
    private val supplierPaymentDao: SupplierPaymentDao,
    private val paymentAllocationDao: PaymentAllocationDao,
    private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * Calls getAllParties with no extra filter, so any restriction to active parties comes from
     * the DAO query.
     */
    fun getAllActiveParties(): Flow<List<PartyEntity>> =
        masterDataDao.getAllParties().flowOn(ioDispatcher)

    fun getInvoicesUpToDate(
        types: List<InvoiceType>,
        asOfDate: Long
    ): Flow<List<InvoiceEntity>> =
        invoiceRegisterDao
            .getInvoicesByTypesUpToDate(types, asOfDate)
            .flowOn(ioDispatcher)

    /**
     * A start of 0L takes every collection from the epoch up to asOfDate, and supplier payments
     * below use the same lower bound.
     */
    fun getCollectionsUpToDate(asOfDate: Long): Flow<List<CollectionWithDetails>> =
        collectionRegisterDao
            .getCollectionsInRange(0L, asOfDate)
            .flowOn(ioDispatcher)

    fun getSupplierPaymentsUpToDate(asOfDate: Long): Flow<List<SupplierPaymentWithDetails>> =
        supplierPaymentDao
            .getPaymentsInRange(0L, asOfDate)
            .flowOn(ioDispatcher)

    /**
     * Allocations use a dedicated up-to query instead of a range that starts at 0L.
     */
    fun getPaymentAllocationsUpToDate(asOfDate: Long): Flow<List<PaymentAllocationEntity>> =
        paymentAllocationDao
            .observeAllocationsUpTo(asOfDate)
            .flowOn(ioDispatcher)
}
