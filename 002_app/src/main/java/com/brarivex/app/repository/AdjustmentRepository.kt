/*
 * Supports recording an adjustment: active items stream as a Flow, an item's batches are fetched
 * once per call, and the finished adjustment goes straight to the adjustment DAO.
 */
package com.brarivex.app.repository

import com.brarivex.app.database.dao.AdjustmentDao
import com.brarivex.app.database.dao.BatchDao
import com.brarivex.app.database.dao.ItemDao
import com.brarivex.app.database.entity.AdjustmentEntity
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.ItemEntity
import kotlinx.coroutines.flow.Flow

class AdjustmentRepository(
    private val adjustmentDao: AdjustmentDao,
    private val itemDao: ItemDao,
    private val batchDao: BatchDao
) {
    fun getActiveItems(): Flow<List<ItemEntity>> = itemDao.getAllActiveItems()

    /**
     * Only the batches that the DAO's returnable query yields are listed, not every batch of the
     * item.
     */
    suspend fun getBatchesForItem(itemId: String): List<BatchEntity> =
        batchDao.getReturnableBatches(itemId)

    suspend fun saveAdjustment(adjustment: AdjustmentEntity) {
        adjustmentDao.saveAdjustment(adjustment)
    }
}
