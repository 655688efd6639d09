package com.brarivex.app.repository

import com.brarivex.app.database.entity.BatchEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.uuid.Uuid

/**
     * Persists the item's opening stock as a batch with a fresh id, numbered "OPENING" when
     * [BatchEntity.batchNumber] is blank.
     */
    internal suspend fun persistOpeningBatch(batch: BatchEntity, repository: ItemRepository) = withContext(Dispatchers.IO) {
        // A new id is always generated, so any incoming id is discarded and each call adds a
        // separate batch.
        val batchId = Uuid.random().toString()
        repository.batchDao.insertBatch(
            batch.copy(
                id = batchId,
                batchNumber = batch.batchNumber.ifBlank { "OPENING" },
                openingStockBase = batch.openingStockBase,
                isOpeningStock = true,
            )
        )
        Unit
    }
