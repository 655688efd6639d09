package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.dao.FieldCollectionDao
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.sync.SyncTrigger
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import kotlin.uuid.ExperimentalUuidApi
import kotlin.uuid.Uuid

/**
 * Records a contra entry for a collection: a new row with a new ID and a
 * negated amount, linked to the original — never an in-place edit or a
 * deletion. [reverse] stores it via [FieldCollectionDao.insertReversalContra]
 * and requests an immediate upload.
 */
class CollectionReversalRepository(
    private val dao: FieldCollectionDao,
    private val ioDispatcher: CoroutineDispatcher,
    private val syncTrigger: SyncTrigger,
) {
    @OptIn(ExperimentalUuidApi::class)
    suspend fun reverse(collectionId: String, reason: String) {
        withContext(ioDispatcher) {
            // A missing original throws rather than recording a contra entry with nothing to link
            // to.
            val original = dao.getCollectionById(collectionId)
                ?: throw IllegalArgumentException("Collection $collectionId not found for reversal")
            // The contra copies the original's employee, party, mode and handover state, so
            // grouped totals net to zero: 500 becomes -500.
            val contra = CollectionEntity(
                id = Uuid.random().toString(),
                employeeId = original.employeeId,
                partyId = original.partyId,
                amount = -original.amount,
                paymentMode = original.paymentMode,
                timestamp = System.currentTimeMillis(),
                isHandedOver = original.isHandedOver,
                notes = reason,
                reversedCollectionId = original.id,
                syncStatus = SyncStatus.PENDING,
            )
            dao.insertReversalContra(contra, originalCollectionId = original.id)
            // The upload is requested only after the insert returns, and an insert failure throws
            // before it.
            syncTrigger.triggerImmediateUpload()
        }
    }
}
