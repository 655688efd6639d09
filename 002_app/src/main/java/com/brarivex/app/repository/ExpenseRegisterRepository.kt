/*
 * Returns expenses with their details for a from/to window as a Flow, and flowOn runs the upstream
 * DAO query on the injected IO dispatcher.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.ExpenseDao
import com.brarivex.app.database.entity.ExpenseWithDetails
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

class ExpenseRegisterRepository(
    private val dao: ExpenseDao,
    private val ioDispatcher: CoroutineDispatcher
) {
    fun getExpensesInRange(from: Long, to: Long): Flow<List<ExpenseWithDetails>> =
        dao.getExpensesInRange(from, to).flowOn(ioDispatcher)
}
