package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PaymentAllocationEntity
import com.brarivex.app.database.entity.PendingProofUploadEntity
import com.brarivex.app.utils.DerivedId
import kotlinx.coroutines.flow.Flow

@Dao
abstract class FieldCollectionDao {

    @Upsert
    abstract suspend fun insert(collection: CollectionEntity)

    /**
     * The amount is subtracted as given; an unknown partyId updates no row and raises no error.
     */
    @Query("UPDATE parties SET pendingBalance = pendingBalance - :amount WHERE id = :partyId")
    abstract suspend fun decrementPartyBalance(partyId: String, amount: Double)

    @Query("SELECT * FROM parties WHERE id = :partyId")
    abstract fun observeParty(partyId: String): Flow<PartyEntity?>

    /**
     * The collection row and the balance change commit together or not at all, so a failed
     * decrement cannot leave a collection without its balance effect.
     */
    @Transaction
    open suspend fun insertCollectionAndDecrementBalance(collection: CollectionEntity, partyId: String, amount: Double) {
        insert(collection)
        decrementPartyBalance(partyId, amount)
    }

    @Query("SELECT * FROM collections WHERE id = :id")
    abstract suspend fun getCollectionById(id: String): CollectionEntity?

    @Upsert
    protected abstract suspend fun insertAllocations(allocations: List<PaymentAllocationEntity>)

    // Payment-kind allocation rows of the collection being reversed.
    @Query("SELECT * FROM payment_allocations WHERE collectionId = :collectionId AND kind = 'PAYMENT'")
    protected abstract suspend fun getPaymentAllocationsFor(collectionId: String): List<PaymentAllocationEntity>

    // Stores the contra row, adjusts the party balance and adds a negated
    // copy of every payment allocation of the original collection.
    @Transaction
    open suspend fun insertReversalContra(contra: CollectionEntity, originalCollectionId: String) {
        insert(contra)
        // A reversal contra carries a negative amount, so this decrement raises the balance back
        // (contra -500 turns pendingBalance 200 into 700).
        decrementPartyBalance(contra.partyId, contra.amount)
        // Each copy negates an original payment allocation, so the original 300 and its -300 copy
        // net to zero for this collection.
        val released = getPaymentAllocationsFor(originalCollectionId).map { original ->
            original.copy(
                id = DerivedId.of("rev-", original.id),
                collectionId = contra.id,
                amount = -original.amount,
                timestamp = contra.timestamp,
                notes = contra.notes,
                syncStatus = SyncStatus.PENDING,
            )
        }
        // A collection with no payment allocations adds no rows here, but the contra and balance
        // change above are still written.
        if (released.isNotEmpty()) insertAllocations(released)
    }

    /**
     * Zero means no stored collection yet reverses this id.
     */
    @Query("SELECT COUNT(*) FROM collections WHERE reversedCollectionId = :id")
    abstract suspend fun countReversalsOf(id: String): Int

    // IDs of parties the employee has a net-positive collected amount for
    // within [startMs, endMs). Negative reversal amounts net a party's day
    // back to zero, so a fully reversed party is not listed.
    @Query("SELECT partyId FROM collections WHERE employeeId = :employeeId AND timestamp >= :startMs AND timestamp < :endMs GROUP BY partyId HAVING SUM(amount) > 0")
    abstract fun observeCollectedPartiesForDay(
        employeeId: String,
        startMs: Long,
        endMs: Long,
    ): Flow<List<String>>

    /**
     * Rows marked IN_PROGRESS are not counted as pending.
     */
    @Query("SELECT COUNT(*) FROM collections WHERE syncStatus = 'PENDING'")
    abstract fun observePendingCollectionCount(): Flow<Int>

    // Pending collections joined with their party's name, newest first.
    @Query("""
        SELECT c.id AS id, p.name AS partyName, c.amount AS amount,
               c.paymentMode AS paymentMode, c.timestamp AS timestamp
        FROM collections c
        JOIN parties p ON p.id = c.partyId
        WHERE c.syncStatus = 'PENDING'
        ORDER BY c.timestamp DESC
    """)
    abstract fun observePendingCollections(): Flow<List<CollectionWithPartyName>>

    @Query("SELECT * FROM collections WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncCollections(): List<CollectionEntity>

    @Query("UPDATE collections SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markCollectionSyncStatus(ids: List<String>, status: SyncStatus)

    /**
     * Rows left IN_PROGRESS by an interrupted sync go back to PENDING so getPendingSyncCollections
     * returns them again.
     */
    @Query("UPDATE collections SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressCollections()

    @Upsert
    abstract suspend fun markProofPending(row: PendingProofUploadEntity)

    // Pending proof uploads with the local file path of their collection,
    // oldest first; rows whose collection has no local path are skipped.
    @Query("""
        SELECT p.collectionId AS collectionId, c.proofImagePath AS proofImagePath
        FROM pending_proof_uploads p
        JOIN collections c ON c.id = p.collectionId
        WHERE c.proofImagePath IS NOT NULL
        ORDER BY c.timestamp ASC
        """)
    /**
     * Queued rows whose collection has no local path stay in pending_proof_uploads but are not
     * returned.
     */
    abstract suspend fun getPendingProofUploads(): List<PendingProofUpload>

    @Query("DELETE FROM pending_proof_uploads WHERE collectionId IN (:collectionIds)")
    abstract suspend fun clearPendingProofUploads(collectionIds: List<String>)

    @Query("DELETE FROM pending_proof_uploads WHERE collectionId = :collectionId")
    abstract suspend fun clearPendingProofUpload(collectionId: String)

    @Query("UPDATE collections SET proofObjectKey = :objectKey WHERE id = :collectionId")
    abstract suspend fun setProofObjectKey(collectionId: String, objectKey: String)

    @Query("UPDATE collections SET proofImagePath = NULL WHERE id = :collectionId")
    abstract suspend fun clearLocalProofPath(collectionId: String)

    @Query("SELECT proofImagePath FROM collections WHERE proofImagePath IS NOT NULL")
    abstract suspend fun getAllLocalProofPaths(): List<String>

    @Query("SELECT COUNT(*) FROM pending_proof_uploads")
    abstract fun observePendingProofCount(): Flow<Int>

    @Upsert
    abstract suspend fun insertCollections(collections: List<CollectionEntity>)

    // Local proof paths currently stored for the given collections.
    @Query("SELECT id AS collectionId, proofImagePath AS proofImagePath FROM collections WHERE proofImagePath IS NOT NULL AND id IN (:ids)")
    protected abstract suspend fun getLocalProofPaths(ids: List<String>): List<PendingProofUpload>

    // Upserts the collections while keeping any local proof path already
    // stored for them, so an incoming row does not drop the on-device file.
    @Transaction
    open suspend fun insertCollectionsPreservingLocalProof(collections: List<CollectionEntity>) {
        // An empty list writes nothing and skips the IN () lookup.
        if (collections.isEmpty()) return
        // The only rows read are those that already have a local path, so a new collection keeps
        // whatever path it arrives with.
        val existing = getLocalProofPaths(collections.map { it.id }).associate { it.collectionId to it.proofImagePath }
        val merged = collections.map { c ->
            val localPath = existing[c.id]
            // A stored local path wins over the incoming value, even when the incoming value is a
            // different non-null path.
            if (localPath != null) c.copy(proofImagePath = localPath) else c
        }
        insertCollections(merged)
    }
}
