package com.brarivex.app.repository

import com.brarivex.app.database.dao.SettlementDao
import com.brarivex.app.database.entity.EmployeePendingSummary
import com.brarivex.app.database.entity.PendingHandoverItem
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.withContext

/**
 * Settlement Handover Repository.
 * All reads use Flow.
 * All writes are wrapped in withContext(ioDispatcher).
 */
class HandoverRepository(
    private val settlementDao: SettlementDao,
    private val ioDispatcher: CoroutineDispatcher,
) {

    /** Employee pending summaries */
    fun getEmployeePendingSummaries(): Flow<List<EmployeePendingSummary>> =
        settlementDao.getEmployeePendingSummaries().flowOn(ioDispatcher)

    /** Pending items for one employee */
    fun getPendingItems(employeeId: String): Flow<List<PendingHandoverItem>> =
        settlementDao.getPendingByEmployee(employeeId).flowOn(ioDispatcher)

    /** Marks collections as handed over, on the injected dispatcher. */
    suspend fun confirmHandover(collectionIds: List<String>): Int =
        withContext(ioDispatcher) {
            // The DAO call runs on ioDispatcher whatever context the caller uses. Its Int result
            // is returned unchanged, and an empty id list is passed straight through because
            // nothing here checks it.
            settlementDao.markCollectionsAsHandedOver(collectionIds)
        }
}
