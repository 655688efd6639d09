package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert

import com.brarivex.app.contracts.enums.AllocationKind
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.PaymentAllocationEntity
import com.brarivex.app.database.entity.PaymentAllocationWithInvoice
import com.brarivex.app.database.entity.PendingProofUploadEntity

import kotlinx.coroutines.flow.Flow

/**
 * The settlement ledger: which bills received money was applied to.
 *
 * Three invariants the writes keep:
 *
 *   1. the allocation and its collection commit or vanish together;
 *   2. the party's running balance moves in the same transaction;
 *   3. nothing settles a bill past its gross, net of credit already raised
 *      against it and of what has already been allocated to it.
 */
@Dao
abstract class PaymentAllocationDao {

    @Upsert
    protected abstract suspend fun insertCollection(collection: CollectionEntity)

    @Upsert
    protected abstract suspend fun insertAllocations(allocations: List<PaymentAllocationEntity>)

    /**
     * The subtraction runs in SQL, so it builds on whatever balance is stored rather than on a
     * value read earlier.
     */
    @Query("UPDATE parties SET pendingBalance = pendingBalance - :amount WHERE id = :partyId")
    protected abstract suspend fun decrementPartyBalance(partyId: String, amount: Double)

    /**
     * Only PAYMENT rows count here; other kinds tied to the collection are left out.
     */
    @Query("SELECT * FROM payment_allocations WHERE collectionId = :collectionId AND kind = 'PAYMENT'")
    abstract suspend fun getPaymentAllocationsForCollection(collectionId: String): List<PaymentAllocationEntity>

    /**
     * Money already applied to this bill. Excludes credit notes deliberately:
     * they are netted out of the bill's total separately, and subtracting them
     * here as well would charge the same amount twice.
     */
    @Query("SELECT COALESCE(SUM(amount), 0.0) FROM payment_allocations WHERE invoiceId = :invoiceId")
    abstract suspend fun sumAllocatedTo(invoiceId: String): Double

    @Query("SELECT grandTotal FROM invoices WHERE id = :invoiceId")
    abstract suspend fun grandTotalOf(invoiceId: String): Double?

    /**
     * Sales returns linked to this bill through `originalInvoiceId`. Together
     * with the negative memos pointing at it through `sourceMemoId`, this is
     * the credit that reduces what can be settled on the bill.
     */
    @Query("""
        SELECT COALESCE(SUM(grandTotal), 0.0) FROM invoices
        WHERE originalInvoiceId = :invoiceId AND type = 'SALES_RETURN'
    """)
    abstract suspend fun sumCreditNotesOnly(invoiceId: String): Double

    @Query("""
        SELECT COALESCE(-SUM(grandTotal), 0.0) FROM invoices
        WHERE type = 'SALES_MEMO' AND sourceMemoId = :memoId
    """)
    /**
     * Memo returns are stored with a negative grandTotal, so negating the sum yields positive
     * credit. Example: returns of -100 and -50 give 150.
     */
    abstract suspend fun sumMemoReturnsAgainst(memoId: String): Double

    /**
     * A bill's own id is what its memo returns carry in `sourceMemoId`, so the same id serves both
     * lookups.
     */
    suspend fun sumCreditNotesAgainst(invoiceId: String): Double =
        sumCreditNotesOnly(invoiceId) + sumMemoReturnsAgainst(invoiceId)

    /**
     * Records a receipt and everything it settled, or neither, and lowers the
     * party's balance by the receipt's amount.
     */
    @Transaction
    open suspend fun saveReceiptWithAllocations(
        collection: CollectionEntity,
        allocations: List<PaymentAllocationEntity>
    ) {
        // Every cap is checked before anything is written, so a rejected row throws with nothing
        // inserted and the balance unmoved.
        allocations.forEach { allocation ->
            enforceSettlementCap(allocation.invoiceId, allocation.amount)
        }
        insertCollection(collection)
        if (allocations.isNotEmpty()) insertAllocations(allocations)
        // The balance drops by the whole receipt, not by the sum of its allocations. Any
        // unallocated part has therefore already left the balance, which [applyExistingCredit]
        // relies on.
        decrementPartyBalance(collection.partyId, collection.amount)
        // A proof image queues an upload row keyed by the collection id, committed in the same
        // transaction as the receipt.
        collection.proofImagePath?.let {
            markProofPending(PendingProofUploadEntity(collection.id))
        }
    }

    @Upsert
    protected abstract suspend fun markProofPending(row: PendingProofUploadEntity)

    /**
     * Applies existing credit to open bills WITHOUT moving the party's balance.
     *
     * [saveReceiptWithAllocations] lowers the balance when money is received;
     * this spends money that was already subtracted then, so lowering it again
     * would discount the account twice.
     */
    @Transaction
    open suspend fun applyExistingCredit(rows: List<PaymentAllocationEntity>) {
        // One bill can get a row from each of several receipts, so its rows are capped together.
        rows.groupBy { it.invoiceId }.forEach { (invoiceId, group) ->
            enforceSettlementCap(invoiceId, group.sumOf { it.amount })
        }
        // An empty list writes nothing; the cap loop above was a no-op for it.
        if (rows.isEmpty()) return
        insertAllocations(rows)
    }

    /**
     * Moves an existing receipt's split. The party's balance is not touched;
     * the settlement cap is enforced against every bill the rows point at.
     */
    @Transaction
    open suspend fun repointAllocations(rows: List<PaymentAllocationEntity>) {
        rows.forEach { enforceSettlementCap(it.invoiceId, it.amount) }
        if (rows.isEmpty()) return
        // Upsert replaces rows that share an id, so a row with an existing id overwrites its old
        // amount and bill rather than adding to them.
        insertAllocations(rows)
    }

    /**
     * Settles a bill with no money received, and lowers the party's balance by
     * the written-off amount.
     */
    @Transaction
    open suspend fun saveWriteOff(allocation: PaymentAllocationEntity) {
        require(allocation.kind == AllocationKind.WRITE_OFF) {
            "saveWriteOff is only for WRITE_OFF allocations, got ${allocation.kind}"
        }
        // A write-off moved no money, so it has no collection behind it.
        require(allocation.collectionId == null) {
            "A write-off settles a bill with no money received, so it carries no collection"
        }
        require(allocation.writeOffReason != null) {
            "A write-off must say which kind it is"
        }
        // The write-off is capped like a payment, so it cannot settle more than the bill has left.
        enforceSettlementCap(allocation.invoiceId, allocation.amount)
        insertAllocations(listOf(allocation))
        decrementPartyBalance(allocation.partyId, allocation.amount)
    }

    /**
     * Rejects a positive amount that would settle the bill past its gross, net
     * of credit against it and of what is already allocated to it.
     */
    protected open suspend fun enforceSettlementCap(invoiceId: String, incoming: Double) {
        // Only a positive amount can push a bill past its cap, so zero or negative amounts skip
        // every lookup.
        if (incoming <= 0.0) return
        // A missing invoice throws the same exception type as a failed cap, so callers handle a
        // single kind of rejection.
        val gross = grandTotalOf(invoiceId) ?: throw IllegalArgumentException("Invoice $invoiceId not found")
        // Example: gross 1000, credit 200 and already allocated 500 leave 300 settleable. With the
        // 0.01 tolerance, 300.005 passes and 300.02 is rejected.
        val settleable = gross - sumCreditNotesAgainst(invoiceId) - sumAllocatedTo(invoiceId)
        // The message rounds to two decimals with Math.rint. Example: 123.456 shows as 123.46.
        require(incoming <= settleable + SETTLEMENT_TOLERANCE) {
            "This bill has only ${Math.rint(settleable * 100) / 100} left to settle — reduce the amount."
        }
    }

    /**
     * The party's bills: sales invoices and root memos that were not converted,
     * each with what has been allocated to it and what has been credited
     * against it.
     *
     * The subqueries are correlated on purpose: aggregate joins would fan the
     * rows out and sum them back wrong.
     */
    @Query("""
        SELECT i.id AS invoiceId, i.partyId AS partyId, i.invoiceNumber AS invoiceNumber,
               i.timestamp AS timestamp, i.grandTotal AS grandTotal,
               COALESCE((SELECT SUM(a.amount) FROM payment_allocations a WHERE a.invoiceId = i.id), 0.0) AS allocatedAmount,
               COALESCE((SELECT SUM(cn.grandTotal) FROM invoices cn
                         WHERE cn.originalInvoiceId = i.id AND cn.type = 'SALES_RETURN'), 0.0)
               + COALESCE((SELECT -SUM(mr.grandTotal) FROM invoices mr
                           WHERE mr.type = 'SALES_MEMO' AND mr.sourceMemoId = i.id), 0.0) AS creditedAmount
        FROM invoices i
        WHERE i.partyId = :partyId AND (i.type = 'SALES' OR (i.type = 'SALES_MEMO' AND i.sourceMemoId IS NULL
                   AND NOT EXISTS (SELECT 1 FROM invoices c
                                   WHERE c.type = 'SALES_MEMO' AND c.sourceMemoId = i.id
                                     AND c.convertedToInvoiceId IS NOT NULL)))
        ORDER BY i.timestamp ASC
    """)
    /**
     * A root memo drops out once any memo pointing at it has been converted to an invoice.
     */
    abstract fun observeBillsForParty(partyId: String): Flow<List<BillSettlementRow>>

    /**
     * The same as [observeBillsForParty], for every party.
     */
    @Query("""
        SELECT i.id AS invoiceId, i.partyId AS partyId, i.invoiceNumber AS invoiceNumber,
               i.timestamp AS timestamp, i.grandTotal AS grandTotal,
               COALESCE((SELECT SUM(a.amount) FROM payment_allocations a WHERE a.invoiceId = i.id), 0.0) AS allocatedAmount,
               COALESCE((SELECT SUM(cn.grandTotal) FROM invoices cn
                         WHERE cn.originalInvoiceId = i.id AND cn.type = 'SALES_RETURN'), 0.0)
               + COALESCE((SELECT -SUM(mr.grandTotal) FROM invoices mr
                           WHERE mr.type = 'SALES_MEMO' AND mr.sourceMemoId = i.id), 0.0) AS creditedAmount
        FROM invoices i
        WHERE (i.type = 'SALES' OR (i.type = 'SALES_MEMO' AND i.sourceMemoId IS NULL
                   AND NOT EXISTS (SELECT 1 FROM invoices c
                                   WHERE c.type = 'SALES_MEMO' AND c.sourceMemoId = i.id
                                     AND c.convertedToInvoiceId IS NOT NULL)))
        ORDER BY i.timestamp ASC
    """)
    abstract fun observeAllCustomerBills(): Flow<List<BillSettlementRow>>

    /**
     * Every customer's credit position in one read.
     *
     * `totalCollected` is everything ever received, not net of allocations.
     */
    @Query("""
        SELECT p.id AS partyId, p.name AS partyName,
               p.openingBalance AS openingBalance, p.pendingBalance AS pendingBalance,
               COALESCE((SELECT SUM(c.amount) FROM collections c WHERE c.partyId = p.id), 0.0) AS totalCollected,
               COALESCE((SELECT SUM(a.amount) FROM payment_allocations a
                         WHERE a.partyId = p.id AND a.kind = 'PAYMENT'), 0.0) AS totalAllocated,
               COALESCE((SELECT SUM(cn.grandTotal) FROM invoices cn
                         WHERE cn.partyId = p.id AND cn.type = 'SALES_RETURN'
                           AND cn.originalInvoiceId IS NULL), 0.0) AS unlinkedCredits
        FROM parties p
        WHERE p.type = 'CUSTOMER'
        ORDER BY p.name ASC
    """)
    /**
     * `totalAllocated` counts only PAYMENT rows, and `unlinkedCredits` counts only returns tied to
     * no bill.
     */
    abstract fun observeCustomerCredit(): Flow<List<PartyCreditRow>>

    /**
     * Every bill settled without money in a date range, oldest first.
     */
    @Query("""
        SELECT * FROM payment_allocations
        WHERE kind = 'WRITE_OFF' AND timestamp BETWEEN :from AND :to
        ORDER BY timestamp ASC
    """)
    /**
     * BETWEEN includes both `from` and `to`.
     */
    abstract fun getWriteOffsInRange(from: Long, to: Long): Flow<List<PaymentAllocationEntity>>

    /**
     * The write-off register: which bill was written off, against whom, by
     * which employee and for how much, newest first.
     */
    @Query("""
        SELECT a.id AS id, a.timestamp AS timestamp, a.amount AS amount,
               a.writeOffReason AS writeOffReason, a.notes AS notes,
               a.invoiceId AS invoiceId,
               COALESCE(i.invoiceNumber, '') AS invoiceNumber,
               COALESCE(i.grandTotal, 0.0) AS invoiceTotal,
               COALESCE(p.name, 'Unknown') AS partyName,
               COALESCE(e.name, 'Unknown') AS employeeName
        FROM payment_allocations a
        LEFT JOIN invoices i ON i.id = a.invoiceId
        LEFT JOIN parties p ON p.id = a.partyId
        LEFT JOIN employees e ON e.id = a.employeeId
        WHERE a.kind = 'WRITE_OFF' AND a.timestamp BETWEEN :from AND :to
        ORDER BY a.timestamp DESC
    """)
    /**
     * The LEFT JOINs keep a write-off listed even when its bill, party or employee row is gone,
     * showing the placeholders instead.
     */
    abstract fun getWriteOffRegisterRows(from: Long, to: Long): Flow<List<WriteOffRegisterRow>>

    /**
     * The party's receipts that still have money not covered by payment
     * allocations, and how much, oldest first. [observeUnpinnedCredit] is the
     * total of the same amounts.
     */
    @Query("""
        SELECT * FROM (
            SELECT c.id AS collectionId, c.timestamp AS timestamp,
                   c.amount - COALESCE(
                       (SELECT SUM(a.amount) FROM payment_allocations a
                        WHERE a.collectionId = c.id AND a.kind = 'PAYMENT'), 0.0
                   ) AS unallocated
            FROM collections c
            WHERE c.partyId = :partyId AND c.amount > 0
        )
        WHERE unallocated > 0.005
        ORDER BY timestamp ASC
    """)
    /**
     * Collections with a zero or negative amount are skipped, and residues of half a cent or less
     * are treated as fully allocated.
     */
    abstract suspend fun getReceiptsWithUnappliedCredit(partyId: String): List<UnappliedReceiptRow>

    /**
     * Money received from the party that no payment allocation points at yet.
     */
    @Query("""
        SELECT COALESCE(SUM(unallocated), 0.0) FROM (
            SELECT c.amount - COALESCE(
                       (SELECT SUM(a.amount) FROM payment_allocations a
                        WHERE a.collectionId = c.id AND a.kind = 'PAYMENT'), 0.0
                   ) AS unallocated
            FROM collections c
            WHERE c.partyId = :partyId AND c.amount > 0
        )
        WHERE unallocated > 0.005
    """)
    /**
     * This must stay in step with [getReceiptsWithUnappliedCredit]: same filters and the same
     * 0.005 threshold.
     */
    abstract fun observeUnpinnedCredit(partyId: String): Flow<Double>

    /**
     * What a single receipt is recorded as having paid for, with each bill's
     * number, largest amount first.
     */
    @Query("""
        SELECT a.id AS id, a.invoiceId AS invoiceId,
               COALESCE(i.invoiceNumber, '') AS invoiceNumber,
               a.kind AS kind, a.amount AS amount
        FROM payment_allocations a
        LEFT JOIN invoices i ON i.id = a.invoiceId
        WHERE a.collectionId = :collectionId
        ORDER BY a.amount DESC
    """)
    abstract fun observeAllocationsForCollection(collectionId: String): Flow<List<PaymentAllocationWithInvoice>>

    // ── Reporting & sync ──

    @Query("SELECT * FROM payment_allocations WHERE timestamp <= :asOfDate")
    abstract fun observeAllocationsUpTo(asOfDate: Long): Flow<List<PaymentAllocationEntity>>

    /**
     * Rows are written as received: no settlement cap is checked and no party balance moves.
     */
    @Upsert
    abstract suspend fun insertAllocationsFromSync(allocations: List<PaymentAllocationEntity>)

    @Query("SELECT * FROM payment_allocations WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncAllocations(): List<PaymentAllocationEntity>

    @Query("UPDATE payment_allocations SET syncStatus = :status WHERE id IN (:ids)")
    abstract suspend fun markAllocationSyncStatus(ids: List<String>, status: SyncStatus)

    /**
     * Rows left IN_PROGRESS by an interrupted sync return to PENDING, so
     * [getPendingSyncAllocations] picks them up again.
     */
    @Query("UPDATE payment_allocations SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressAllocations()

    /** Allocations still pending or failed to sync, as report rows, newest first. */
    @Query("""
        SELECT a.id AS id, COALESCE(i.invoiceNumber, '') AS invoiceNumber,
               COALESCE(p.name, 'Unknown') AS partyName,
               a.kind AS kind, a.amount AS amount, a.timestamp AS timestamp
        FROM payment_allocations a
        LEFT JOIN invoices i ON i.id = a.invoiceId
        LEFT JOIN parties p ON p.id = a.partyId
        WHERE a.syncStatus IN ('PENDING', 'FAILED')
        ORDER BY a.timestamp DESC
    """)
    abstract fun observePendingSyncAllocationsList(): Flow<List<PendingAllocationSummary>>

    companion object {
        // Absorbs floating-point drift in the Double sums, so an amount equal to the remainder is
        // not rejected over a fraction of a cent.
        private const val SETTLEMENT_TOLERANCE = 0.01
    }
}
