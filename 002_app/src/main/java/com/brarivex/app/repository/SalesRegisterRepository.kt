/*
 * Gives the sales register read access to invoices, parties, the company, routes, batches and van
 * deliveries. Each method forwards to one DAO call, except the route lookup, which chains two. The
 * class holds no state of its own, so its methods can be called in any order.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.dao.VanLoadDao
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class SalesRegisterRepository(
    private val invoiceRegisterDao: InvoiceRegisterDao,
    private val masterDataDao: MasterDataDao,
    private val batchDao: BatchDao,
    private val routeDao: RouteDao,
    private val vanLoadDao: VanLoadDao
) {
    /**
     * This is not a suspend function, so it hands back the DAO's result as it stands without
     * switching dispatchers.
     */
    fun getInvoicesByDateRange(from: Long, to: Long) =
        invoiceRegisterDao.getSalesRegisterInRange(from, to)

    fun getCustomerNamesInRange(from: Long, to: Long) =
        invoiceRegisterDao.getSalesRegisterPartyNamesInRange(from, to)

    // Sale-invoice id → numbers of the memos it was converted from.
    fun observeConvertedFromMemos(): Flow<Map<String, List<String>>> =
        invoiceRegisterDao.observeMemoConversionSources().map { rows ->
            rows.groupBy({ it.invoiceId }, { it.memoNumber })
        }

    /**
     * The result is keyed by invoiceItemId. If two rows share an item id, associateBy keeps the
     * last one.
     */
    suspend fun getDeliveryByInvoiceItem(invoiceId: String) =
        vanLoadDao.getDeliveryByInvoiceItem(invoiceId).associateBy { it.invoiceItemId }

    suspend fun getInvoiceLines(invoiceId: String) =
        invoiceRegisterDao.getInvoiceLines(invoiceId)

    suspend fun getPartyNameById(partyId: String) =
        masterDataDao.getPartyNameById(partyId)

    suspend fun getPartyById(partyId: String) =
        masterDataDao.getPartyById(partyId)

    suspend fun getCompany() =
        masterDataDao.getCompany()

    /**
     * An unknown party, a party with no route or a route that cannot be found all give an empty
     * string rather than null.
     */
    suspend fun getRouteNameForParty(partyId: String): String =
        masterDataDao.getPartyById(partyId)?.routeId
            ?.let { routeDao.getRouteById(it)?.name }
            .orEmpty()

    suspend fun getItemNameByBatchId(batchId: String) =
        batchDao.getItemNameByBatchId(batchId)

    suspend fun getBatchNumberById(batchId: String) =
        batchDao.getBatchNumberById(batchId)

    suspend fun getHsnCodeByBatchId(batchId: String) =
        batchDao.getHsnCodeByBatchId(batchId)
}
