/*
 * Forwards a from–to range to the DAO's write-off register query and returns its Flow, run on the
 * injected dispatcher.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.PaymentAllocationDao
import com.brarivex.app.database.dao.WriteOffRegisterRow
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

class WriteOffRegisterRepository(
    private val dao: PaymentAllocationDao,
    private val ioDispatcher: CoroutineDispatcher
) {
    fun getWriteOffsInRange(from: Long, to: Long): Flow<List<WriteOffRegisterRow>> {
        // flowOn shifts only the upstream DAO work; collectors keep their own context.
        return dao.getWriteOffRegisterRows(from, to).flowOn(ioDispatcher)
    }
}
