package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceLineWithDetails
import kotlinx.coroutines.flow.Flow

/**
 * Repository for the Sales/Purchase Return Register reports.
 */
class ReturnRegisterRepository(
    private val invoiceRegisterDao: InvoiceRegisterDao,
    private val masterDataDao: MasterDataDao
) {
    /**
     * Fetch invoices by type and date range.
     */
    fun getInvoicesByDateRange(
        type: InvoiceType,
        from: Long,
        to: Long
    ): Flow<List<InvoiceEntity>> =
        invoiceRegisterDao.getInvoicesByTypeAndDateRange(type, from, to)

    /**
     * Fetch distinct party names that have invoices of the given type within
     * the date range.
     */
    fun getPartyNamesInRange(
        type: InvoiceType,
        from: Long,
        to: Long
    ): Flow<List<String>> =
        invoiceRegisterDao.getPartyNamesInRange(type, from, to)

    /** Look up a party's display name. */
    suspend fun getPartyNameById(partyId: String): String? =
        masterDataDao.getPartyNameById(partyId)

    /**
     * Fetch all invoice lines for a given invoice, with their details.
     */
    suspend fun getInvoiceLinesWithDetails(
        invoiceId: String
    ): List<InvoiceLineWithDetails> =
        invoiceRegisterDao.getInvoiceLinesWithDetails(invoiceId)
}
