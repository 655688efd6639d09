/*
 * Wraps the master data DAO for employee records. Reads return the DAO's Flow as is, and each
 * write runs the DAO call on the injected dispatcher through withContext, suspending the caller
 * until it finishes.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.entity.EmployeeEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.withContext

class EmployeeRepository(
    private val masterDataDao: MasterDataDao,
    private val dispatcher: CoroutineDispatcher
) {

    fun getAllEmployees(): Flow<List<EmployeeEntity>> = masterDataDao.getAllEmployees()

    suspend fun saveEmployee(employee: EmployeeEntity): Unit = withContext(dispatcher) {
        masterDataDao.insertEmployee(employee)
    }

    suspend fun deactivateEmployee(id: String): Unit = withContext(dispatcher) {
        masterDataDao.deactivateEmployee(id)
    }

    suspend fun setMobileAccess(
        id: String,
        enabled: Boolean
    ): MutationResult = withContext(dispatcher) {
        // The MutationResult from the DAO goes back to the caller unchanged.
        masterDataDao.setMobileAccessIfEditable(id, enabled)
    }
}
