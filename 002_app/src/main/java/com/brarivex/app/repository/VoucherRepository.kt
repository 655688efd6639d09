/*
 * Thin pass-through over two DAOs. Active parties of a chosen type come back as a Flow from the
 * master data DAO. Supplier payment vouchers go to a single payment DAO call that inserts the row
 * and deducts the party's balance.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.SupplierPaymentDao
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.SupplierPaymentEntity

import kotlinx.coroutines.flow.Flow

class VoucherRepository(
    private val masterDataDao: MasterDataDao,
    private val supplierPaymentDao: SupplierPaymentDao
) {
    fun getActivePartiesByType(type: PartyType): Flow<List<PartyEntity>> =
        masterDataDao.getActivePartiesByType(type)

    suspend fun savePaymentVoucher(payment: SupplierPaymentEntity, partyId: String, amount: Double) {
        // No checks here: payment, partyId and amount reach the DAO unchanged.
        supplierPaymentDao.insertPaymentWithBalanceDeduction(payment, partyId, amount)
    }
}
