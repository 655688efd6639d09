package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity

import kotlinx.coroutines.flow.Flow

/**
 * Purchase-side accessors for the purchase register: invoice headers, supplier
 * names, invoice lines and the party / item / batch lookups used to label them.
 */
class PurchaseRegisterRepository(
    private val invoiceRegisterDao: InvoiceRegisterDao,
    private val masterDataDao: MasterDataDao,
    private val batchDao: BatchDao,
) {
    /**
     * Invoices in the [from, to] range, filtered to `InvoiceType.PURCHASE`.
     */
    fun getInvoicesByDateRange(from: Long, to: Long): Flow<List<InvoiceEntity>> =
        invoiceRegisterDao.getInvoicesByTypeAndDateRange(InvoiceType.PURCHASE, from, to)

    /**
     * Supplier names of purchase invoices in the [from, to] range.
     */
    fun getSupplierNamesInRange(from: Long, to: Long): Flow<List<String>> =
        invoiceRegisterDao.getPartyNamesInRange(InvoiceType.PURCHASE, from, to)

    /**
     * Line items of the given purchase invoice.
     */
    suspend fun getPurchaseLines(invoiceId: String): List<InvoiceItemEntity> =
        invoiceRegisterDao.getInvoiceLines(invoiceId)

    /**
     * Party-id to party-name resolver.
     */
    suspend fun getPartyNameById(partyId: String): String? =
        masterDataDao.getPartyNameById(partyId)

    /**
     * Item-name resolver for a batch; null when the batch can't be resolved.
     */
    suspend fun getItemNameByBatchId(batchId: String): String? =
        batchDao.getItemNameByBatchId(batchId)

    /**
     * Batch number of the given batch, distinct from [getItemNameByBatchId].
     */
    suspend fun getBatchNumberById(batchId: String): String? =
        batchDao.getBatchNumberById(batchId)
}
