/*
 * Serves active routes and saves expenses. The route Flow is collected upstream on the IO
 * dispatcher through flowOn, while saveExpense calls the DAO in the caller's own coroutine context
 * with no dispatcher switch.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.ExpenseDao
import com.brarivex.app.database.dao.RouteDao
import com.brarivex.app.database.entity.ExpenseEntity
import com.brarivex.app.database.entity.RouteEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn

class ExpenseRepository(
    private val expenseDao: ExpenseDao,
    private val routeDao: RouteDao,
    private val ioDispatcher: CoroutineDispatcher
) {

    fun getActiveRoutes(): Flow<List<RouteEntity>> =
        routeDao.getActiveRoutes().flowOn(ioDispatcher)

    suspend fun saveExpense(expense: ExpenseEntity) {
        expenseDao.saveExpense(expense)
    }
}
