/*
 * Exposes the collection register as Flows read from DAO queries, each shifted with flowOn so the
 * database work runs on the IO dispatcher rather than the collector's context.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.CollectionRegisterDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.entity.CollectionWithDetails
import com.brarivex.app.database.entity.EmployeeEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

/**
 * Read-only repository for the collection register. Reads everything from the
 * local database and never writes.
 */
class CollectionRegisterRepository(
    private val dao: CollectionRegisterDao,
    private val masterDataDao: MasterDataDao,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * The from and to bounds reach the DAO untouched and are not checked here, so a from later
     * than to gets whatever result the query gives.
     */
    fun getCollectionsInRange(
        from: Long,
        to: Long,
    ): Flow<List<CollectionWithDetails>> =
        dao.getCollectionsInRange(from, to).flowOn(ioDispatcher)

    fun getPendingCollectionsByEmployee(
        employeeId: String,
    ): Flow<List<CollectionWithDetails>> =
        dao.getPendingCollectionsByEmployee(employeeId).flowOn(ioDispatcher)

    /**
     * flowOn moves only the upstream work, so results are still delivered on the collecting
     * coroutine's dispatcher.
     */
    fun getHandedOverCollectionsByEmployee(
        employeeId: String,
        since: Long,
    ): Flow<List<CollectionWithDetails>> =
        dao.getHandedOverCollectionsByEmployee(employeeId, since)
            .flowOn(ioDispatcher)

    /**
     * Active salesmen in the local master data.
     */
    fun getAllActiveSalesmen(): Flow<List<EmployeeEntity>> =
        masterDataDao.getAllActiveSalesmen().flowOn(ioDispatcher)
}
