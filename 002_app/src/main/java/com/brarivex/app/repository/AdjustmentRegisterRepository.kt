/*
 * Streams adjustments with their details for a from–to range, running the DAO query on the
 * injected dispatcher.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.AdjustmentDao
import com.brarivex.app.database.entity.AdjustmentWithDetails
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

class AdjustmentRegisterRepository(
    private val dao: AdjustmentDao,
    private val ioDispatcher: CoroutineDispatcher
) {
    /**
     * flowOn moves only the upstream DAO work; collectors keep their own context.
     */
    fun getAdjustmentsInRange(from: Long, to: Long): Flow<List<AdjustmentWithDetails>> =
        dao.getAdjustmentsInRange(from, to).flowOn(ioDispatcher)
}
