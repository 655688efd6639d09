/*
 * Records field payment receipts, each with an optional per-invoice split, and streams a party's
 * pending balance. saveCollection builds one collection row and its allocation rows on the IO
 * dispatcher. The allocation rows share the collection's generated id and timestamp, and all rows
 * go to the allocation DAO in one call. observeOutstandingBalance reads the party stream from the
 * other DAO and rounds each value.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.AllocationKind
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.database.dao.FieldCollectionDao
import com.brarivex.app.database.dao.PaymentAllocationDao
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.PaymentAllocationEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kotlin.uuid.Uuid

class FieldCollectionRepository(
    private val dao: FieldCollectionDao,
    allocationDao: PaymentAllocationDao,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * Held as an internal property rather than a private one, so code in the same module can reach
     * the allocation DAO directly.
     */
    internal val allocationDao: PaymentAllocationDao = allocationDao

    suspend fun saveCollection(
        partyId: String,
        employeeId: String,
        amount: Double,
        mode: PaymentMode,
        notes: String?,
        proofImagePath: String?,
        // Per-invoice breakdown of this payment, keyed by invoice id; empty by default.
        allocations: Map<String, Double> = emptyMap(),
    ) {
        // Id generation, entity building and the save all run on ioDispatcher, and the caller
        // suspends until the DAO call returns.
        withContext(ioDispatcher) {
            // This id becomes collectionId on every allocation row, which links the split back to
            // the receipt.
            val collectionId = Uuid.random().toString()
            // One timestamp for the collection row and every allocation row it produces.
            val createdAt = System.currentTimeMillis()
            // Blank notes are stored as null, so "  " becomes null. The filter below drops
            // allocations at or below 0.005 and negative ones, so 0.005 is skipped and 0.01 is
            // kept.
            val collection = CollectionEntity(
                id = collectionId,
                employeeId = employeeId,
                partyId = partyId,
                amount = amount,
                paymentMode = mode,
                timestamp = createdAt,
                isHandedOver = false,
                notes = notes?.takeIf { it.isNotBlank() },
                proofImagePath = proofImagePath,
                null,
            )
            // Near-zero allocations are not written at all.
            val allocationEntities = allocations
                .filter { (_, alloc) -> alloc > 0.005 }
                .map { (invoiceId, allocAmount) ->
                    PaymentAllocationEntity(
                        id = Uuid.random().toString(),
                        partyId = partyId,
                        invoiceId = invoiceId,
                        collectionId = collectionId,
                        kind = AllocationKind.PAYMENT,
                        amount = allocAmount,
                        timestamp = createdAt,
                        employeeId = employeeId,
                        null,
                    )
                }
            // The receipt and its allocations are saved together in a single DAO call.
            allocationDao.saveReceiptWithAllocations(collection, allocationEntities)
        }
    }

    /**
     * A missing party emits 0.0. Rounding works in cents, so 10.004 becomes 1000.4, rounds to 1000
     * and yields 10.0.
     */
    fun observeOutstandingBalance(partyId: String): Flow<Double> {
        // Each emission of the party from the DAO produces one new balance value.
        return dao.observeParty(partyId).map { party ->
            val raw = party?.pendingBalance ?: 0.0
            // Round to 2 decimal places to remove floating point math jitters
            kotlin.math.round(raw * 100) / 100.0
        }
    }
}
