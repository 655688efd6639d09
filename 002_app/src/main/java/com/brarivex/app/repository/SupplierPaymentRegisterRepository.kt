/*
 * Returns supplier payments with details between two timestamps as the DAO's Flow, with the
 * upstream query work moved onto the injected dispatcher. Whether each bound is inclusive depends
 * on the DAO query.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.SupplierPaymentDao
import com.brarivex.app.database.entity.SupplierPaymentWithDetails
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

class SupplierPaymentRegisterRepository(
    private val dao: SupplierPaymentDao,
    private val ioDispatcher: CoroutineDispatcher
) {
    fun getPaymentsInRange(from: Long, to: Long): Flow<List<SupplierPaymentWithDetails>> {
        return dao.getPaymentsInRange(from, to).flowOn(ioDispatcher)
    }
}
