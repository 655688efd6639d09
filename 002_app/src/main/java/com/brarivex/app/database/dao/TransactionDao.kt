package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity

/**
 * DAO for executing multi-table transactional operations.
 * Ensures atomicity for operations that modify multiple related tables.
 */
@Dao
abstract class TransactionDao {

    /**
     * Upsert replaces a row with the same primary key, so re-saving or syncing an invoice
     * overwrites it rather than failing.
     */
    @Upsert
    abstract suspend fun insertInvoice(invoice: InvoiceEntity)

    @Upsert
    abstract suspend fun insertInvoiceItems(items: List<InvoiceItemEntity>)

    @Upsert
    abstract suspend fun insertCollection(collection: CollectionEntity)

    /**
     * A negative amount lowers the balance. An unknown partyId matches no row and changes nothing,
     * without error.
     */
    @Query("UPDATE parties SET pendingBalance = pendingBalance + :amount WHERE id = :partyId")
    abstract suspend fun addToPartyPendingBalance(partyId: String, amount: Double)

    // ═══════════════════════════════════════════════════════════════════════
    // BATCH HELPERS
    // ═══════════════════════════════════════════════════════════════════════

    @Query("SELECT * FROM batches WHERE id = :batchId")
    abstract suspend fun getBatchByBatchId(batchId: String): BatchEntity?

    @Query("UPDATE batches SET currentStockBase = :newStock WHERE id = :batchId")
    abstract suspend fun updateBatchStock(batchId: String, newStock: Int)

    /** Add [baseQty] to a batch's current stock. */
    @Query("UPDATE batches SET currentStockBase = currentStockBase + :baseQty WHERE id = :batchId")
    protected abstract suspend fun addBatchStock(batchId: String, baseQty: Int)

    /**
     * Keeps any existing row with the same key instead of failing or replacing it.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    protected abstract suspend fun insertBatchIfAbsent(batch: BatchEntity)

    /** Base qty sold, per item, on an original invoice (for the over-return cap). */
    @Query("SELECT b.itemId AS itemId, SUM(ii.quantity * ii.uomConversion) AS baseQty FROM invoice_items ii JOIN batches b ON ii.batchId = b.id WHERE ii.invoiceId = :originalInvoiceId GROUP BY b.itemId")
    protected abstract suspend fun billedBaseQtyByItem(originalInvoiceId: String): List<ItemBaseQtyRow>

    /** Base qty already returned, per item, against an original invoice. */
    @Query("SELECT b.itemId AS itemId, SUM(ii.quantity * ii.uomConversion) AS baseQty FROM invoice_items ii JOIN batches b ON ii.batchId = b.id JOIN invoices inv ON ii.invoiceId = inv.id WHERE inv.originalInvoiceId = :originalInvoiceId AND inv.type = :returnType GROUP BY b.itemId")
    protected abstract suspend fun returnedBaseQtyByItem(
        originalInvoiceId: String,
        returnType: InvoiceType
    ): List<ItemBaseQtyRow>

    @Transaction
    open suspend fun insertCollectionWithBalanceAdjustment(
        collection: CollectionEntity,
        partyId: String,
        amount: Double
    ) {
        // Insert the collection record
        insertCollection(collection)

        // Update party's pending balance
        addToPartyPendingBalance(partyId, amount)
    }

    @Transaction
    open suspend fun insertCompleteInvoice(
        invoice: InvoiceEntity,
        items: List<InvoiceItemEntity>,
        collection: CollectionEntity?,
        partyId: String,
        balanceChange: Double
    ) {
        insertInvoice(invoice)
        insertInvoiceItems(items)
        if (collection != null) {
            insertCollection(collection)
        }
        // Applied even when balanceChange is 0. It is the caller's figure and is not derived from
        // the items.
        addToPartyPendingBalance(partyId, balanceChange)
    }

    // ═══════════════════════════════════════════════════════════════════════
    // CREDIT NOTE MEMO + SALESMAN ATTRIBUTION
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * The distinct employees behind an invoice's lines, found through
     * invoice line -> order line -> order -> employee. Lines that came off no order are not
     * attributed.
     */
    @Query(
        """
        SELECT DISTINCT e.name FROM invoice_items ii
        JOIN order_items oi ON oi.id = ii.sourceOrderItemId
        JOIN orders o ON o.id = oi.orderId
        JOIN employees e ON e.id = o.employeeId
        WHERE ii.invoiceId = :invoiceId
        ORDER BY e.name ASC
    """
    )
    /**
     * Empty when none of the invoice's lines came off an order.
     */
    abstract suspend fun getSalesmanNamesForInvoice(invoiceId: String): List<String>

    /**
     * Types of a party's most recent sales, newest first: SALES invoices that were not struck
     * from a memo, and original SALES_MEMO documents (memo returns excluded).
     */
    @Query(
        """
        SELECT i.type FROM invoices i
        WHERE i.partyId = :partyId
          AND (
              (i.type = 'SALES' AND NOT EXISTS (
                   SELECT 1 FROM invoices m
                   WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = i.id))
              OR (i.type = 'SALES_MEMO' AND i.sourceMemoId IS NULL)
          )
        ORDER BY i.timestamp DESC
        LIMIT :limit
    """
    )
    /**
     * SALES invoices converted from a memo are left out, so that sale is counted once, as its
     * memo.
     */
    abstract suspend fun getRecentSaleTypesForParty(partyId: String, limit: Int): List<InvoiceType>

    // ═══════════════════════════════════════════════════════════════════════
    // CONVERT SALES MEMOS TO ONE TAX INVOICE
    // ═══════════════════════════════════════════════════════════════════════

    /** Number of SALES_MEMO rows on a memo that are already marked converted to a tax invoice. */
    @Query(
        """
        SELECT COUNT(*) FROM invoices
        WHERE type = 'SALES_MEMO' AND sourceMemoId = :memoId AND convertedToInvoiceId IS NOT NULL
        """
    )
    abstract suspend fun countMemoConversions(memoId: String): Int

    /** Base units issued on a memo, per batch. */
    @Query(
        """
        SELECT ii.batchId AS batchId,
               COALESCE(SUM(ii.quantity * ii.uomConversion), 0) AS baseQty
        FROM invoice_items ii
        WHERE ii.invoiceId = :memoId
        GROUP BY ii.batchId
        """
    )
    abstract suspend fun memoIssuedBaseByBatch(memoId: String): List<MemoBatchQty>

    /** Base units already returned against a memo, per batch (return lines carry negative quantities). */
    @Query(
        """
        SELECT ii.batchId AS batchId,
               COALESCE(-SUM(ii.quantity * ii.uomConversion), 0) AS baseQty
        FROM invoice_items ii
        JOIN invoices r ON r.id = ii.invoiceId
        WHERE r.type = 'SALES_MEMO' AND r.sourceMemoId = :memoId
        GROUP BY ii.batchId
        """
    )
    /**
     * Return lines are negative, so the sum is negated to give positive units returned.
     */
    abstract suspend fun memoReturnedBaseByBatch(memoId: String): List<MemoBatchQty>

    /** Refuse a return that would credit a memo for more units than are still out on it. */
    private suspend fun enforceMemoReturnCap(memoId: String, lines: List<InvoiceItemEntity>) {
        val issued = memoIssuedBaseByBatch(memoId).associate { it.batchId to it.baseQty }
        val returned = memoReturnedBaseByBatch(memoId).associate { it.batchId to it.baseQty }
        // Return lines carry negative quantities, so each is negated into positive base units and
        // summed per batch first. Two lines of -2 and -1 at conversion 12 therefore ask for 36
        // together and cannot each pass the cap on their own.
        for ((batchId, wanted) in lines.groupBy { it.batchId }
            .mapValues { (_, rows) -> rows.sumOf { -(it.quantity * it.uomConversion) } }) {
            // A batch the memo never issued counts as 0 out, so any positive return against it is
            // refused. Example: issued 48, already returned 24, so 24 are still out.
            val stillOut = (issued[batchId] ?: 0) - (returned[batchId] ?: 0)
            require(wanted <= stillOut) {
                "Only $stillOut still out on that line of the memo — you cannot return $wanted."
            }
        }
    }

    /**
     * Saves a return against a memo: checks the memo is not yet converted and that the return
     * stays within what is still out, then stores the return document and its lines, puts the
     * stock back on each batch and adjusts the party's pending balance.
     */
    @Transaction
    open suspend fun saveMemoReturn(
        returnDoc: InvoiceEntity,
        lines: List<InvoiceItemEntity>,
        partyId: String,
        balanceChange: Double
    ) {
        val memoId = returnDoc.sourceMemoId
            ?: throw IllegalArgumentException("A memo return must name the memo it comes back against")
        // A memo that already has a conversion is refused, so stock and balance are never credited
        // twice.
        require(countMemoConversions(memoId) == 0) {
            "That memo has already been converted to a tax invoice — return against the invoice instead."
        }
        // This must run before the return is inserted, or its own lines would be counted once as
        // returned and again as wanted.
        enforceMemoReturnCap(memoId, lines)

        insertInvoice(returnDoc)
        insertInvoiceItems(lines)
        for (line in lines) {
            // A line of -2 at conversion 12 adds +24 base units back to the batch.
            addBatchStock(line.batchId, -(line.quantity * line.uomConversion))
        }
        addToPartyPendingBalance(partyId, balanceChange)
    }

    @Transaction
    open suspend fun convertSalesMemos(
        memoReturns: List<Pair<InvoiceEntity, List<InvoiceItemEntity>>>,
        taxInvoice: InvoiceEntity,
        taxInvoiceLines: List<InvoiceItemEntity>,
        partyId: String,
        balanceChange: Double,
        payment: CollectionEntity? = null
    ) {
        // Credit notes first, so the cap refuses an over-return before anything else lands.
        for ((returnDoc, lines) in memoReturns) {
            val memoId = returnDoc.sourceMemoId
                ?: throw IllegalArgumentException("A memo return must name the memo it comes back against")
            require(countMemoConversions(memoId) == 0) {
                "One of those memos has already been converted to a tax invoice."
            }
            // The cap runs before this return is inserted, so its own lines are not counted as
            // already returned. A later entry for the same memo sees the earlier ones, because
            // they were inserted just before it in this transaction.
            enforceMemoReturnCap(memoId, lines)
            insertInvoice(returnDoc)
            insertInvoiceItems(lines)
            for (line in lines) {
                // Same sign rule as the memo return: negative return quantities put stock back on
                // the batch.
                addBatchStock(line.batchId, -(line.quantity * line.uomConversion))
            }
        }

        insertInvoice(taxInvoice)
        insertInvoiceItems(taxInvoiceLines)
        if (payment != null) insertCollection(payment)

        // Deduct the tax invoice's lines from their batches, refusing to go below zero.
        for (line in taxInvoiceLines) {
            val batch = getBatchByBatchId(line.batchId)
                ?: throw IllegalArgumentException("Batch ${line.batchId} not found")
            // Stock is in base units, for example 3 at conversion 10 removes 30. The header and
            // lines are already inserted, but the throw rolls back the whole transaction.
            val newStock = batch.currentStockBase - (line.quantity * line.uomConversion)
            if (newStock < 0) {
                throw IllegalArgumentException(
                    "Insufficient stock for batch '${batch.batchNumber}'. " +
                        "Available: ${batch.currentStockBase}, Requested: ${line.quantity}"
                )
            }
            // Writes the absolute value computed from the read above, not an increment.
            updateBatchStock(line.batchId, newStock)
        }

        addToPartyPendingBalance(partyId, balanceChange)
    }

    // ═══════════════════════════════════════════════════════════════════════
    // SYNC — Pull Phase
    // ═══════════════════════════════════════════════════════════════════════

    @Transaction
    open suspend fun insertCompleteInvoicesFromSync(invoices: List<Pair<InvoiceEntity, List<InvoiceItemEntity>>>) {
        invoices.forEach { (invoice, items) ->
            insertInvoice(invoice)
            // An invoice with no lines still stores its header, and the empty upsert is skipped.
            if (items.isNotEmpty()) insertInvoiceItems(items)
        }
    }

    @Query("SELECT * FROM invoices WHERE syncStatus = 'PENDING'")
    abstract suspend fun getPendingSyncInvoices(): List<InvoiceEntity>

    // ═══════════════════════════════════════════════════════════════════════
    // INVOICE LOOKUPS
    // ═══════════════════════════════════════════════════════════════════════

    @Query("SELECT * FROM invoice_items WHERE invoiceId IN (:invoiceIds)")
    abstract suspend fun getInvoiceItemsForInvoices(invoiceIds: List<String>): List<InvoiceItemEntity>

    /** A party's documents of a single [type], newest first. */
    @Query("SELECT * FROM invoices WHERE partyId = :partyId AND type = :type ORDER BY timestamp DESC")
    abstract suspend fun getInvoicesForPartyByType(partyId: String, type: InvoiceType): List<InvoiceEntity>

    /** A single document by id. */
    @Query("SELECT * FROM invoices WHERE id = :invoiceId LIMIT 1")
    abstract suspend fun getInvoiceById(invoiceId: String): InvoiceEntity?

    /** Base qty already returned, per item, against an original invoice. */
    @Query("SELECT b.itemId AS itemId, SUM(ii.quantity * ii.uomConversion) AS baseQty FROM invoice_items ii JOIN batches b ON ii.batchId = b.id JOIN invoices inv ON ii.invoiceId = inv.id WHERE inv.originalInvoiceId = :originalInvoiceId AND inv.type = :returnType GROUP BY b.itemId")
    abstract suspend fun getReturnedBaseByItemForOriginal(
        originalInvoiceId: String,
        returnType: InvoiceType
    ): List<ItemBaseQtyRow>

    // ═══════════════════════════════════════════════════════════════════════
    // SERIES STEMS & RENUMBERING
    // ═══════════════════════════════════════════════════════════════════════

    /**
     * Highest invoice number in one series, matched by its fixed stem. The tail after the stem
     * can vary in length, so numbers are ordered by length first, then lexically.
     */
    @Query(
        """
        SELECT invoiceNumber FROM invoices
        WHERE substr(invoiceNumber, 1, :stemLength) = :stem
        ORDER BY length(invoiceNumber) DESC, invoiceNumber DESC
        LIMIT 1
        """
    )
    /**
     * stemLength must equal the length of stem, since substr is 1-based and compares that many
     * characters. Ordering by length first puts "INV-10" above "INV-9", which plain text order
     * would reverse.
     */
    abstract suspend fun highestNumberInSeries(stem: String, stemLength: Int): String?

    /**
     * Move a FAILED invoice onto a new number and set its sync status in the same statement,
     * clearing the failure reason. Returns the number of rows updated.
     */
    @Query(
        """
        UPDATE invoices
        SET invoiceNumber = :newNumber, syncStatus = :status, syncFailureReason = NULL
        WHERE id = :invoiceId AND syncStatus = 'FAILED'
        """
    )
    /**
     * The FAILED guard makes this a no-op on any other status or unknown id, and the returned
     * count is then 0.
     */
    abstract suspend fun renumberRefusedInvoice(
        invoiceId: String,
        newNumber: String,
        status: SyncStatus
    ): Int

    @Query("UPDATE invoices SET syncFailureReason = :reason WHERE id = :invoiceId")
    abstract suspend fun setInvoiceSyncFailureReason(invoiceId: String, reason: String?)

    @Query("UPDATE invoices SET syncStatus = :status WHERE id = :invoiceId")
    protected abstract suspend fun markInvoiceSyncStatus(invoiceId: String, status: SyncStatus)

    @Query("UPDATE invoice_items SET syncStatus = :status WHERE invoiceId = :invoiceId")
    protected abstract suspend fun markInvoiceItemsSyncStatus(invoiceId: String, status: SyncStatus)

    /** Header + every line item flip to the same status together — a row can never straddle two. */
    @Transaction
    open suspend fun markInvoiceAndItemsSyncStatus(invoiceId: String, status: SyncStatus) {
        // Both updates share one transaction, so header and lines never end up on different
        // statuses.
        markInvoiceSyncStatus(invoiceId, status)
        markInvoiceItemsSyncStatus(invoiceId, status)
    }

    /**
     * Puts rows stuck in progress back to PENDING so getPendingSyncInvoices picks them up again.
     * Lines are reset by the separate call below, in a different statement.
     */
    @Query("UPDATE invoices SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressInvoices()

    @Query("UPDATE invoice_items SET syncStatus = 'PENDING' WHERE syncStatus = 'IN_PROGRESS'")
    abstract suspend fun resetInProgressInvoiceItems()

    // ═══════════════════════════════════════════════════════════════════════
    // ORDER-BACKED INVOICE
    // ═══════════════════════════════════════════════════════════════════════

    @Query("UPDATE orders SET status = :status WHERE id = :orderId")
    protected abstract suspend fun updateOrderStatus(orderId: String, status: OrderStatus)

    @Query("UPDATE order_items SET fulfilledBaseQty = fulfilledBaseQty + :delta WHERE id = :orderItemId")
    protected abstract suspend fun incrementOrderItemFulfilled(orderItemId: String, delta: Int)

    /**
     * Atomically insert an invoice, its line items, an optional payment collection,
     * deduct batch stock and update the party balance — all in one transaction.
     */
    @Transaction
    open suspend fun saveInvoiceWithStockDeduction(
        invoice: InvoiceEntity,
        items: List<InvoiceItemEntity>,
        partyId: String,
        balanceChange: Double,
        payment: CollectionEntity? = null
    ) {
        insertInvoice(invoice)
        insertInvoiceItems(items)
        if (payment != null) insertCollection(payment)

        items.forEach { line ->
            val batch = getBatchByBatchId(line.batchId)
                ?: throw IllegalArgumentException(
                    "Batch ${line.batchId} not found"
                )
            // Stock is kept in base units, for example 3 at conversion 10 removes 30. If this
            // throws, the invoice rows inserted above are rolled back with everything else.
            val newStock = batch.currentStockBase - (line.quantity * line.uomConversion)
            if (newStock < 0) {
                throw IllegalArgumentException(
                    "Insufficient stock for batch '${batch.batchNumber}'. " +
                        "Available: ${batch.currentStockBase}, Requested: ${line.quantity}"
                )
            }
            updateBatchStock(line.batchId, newStock)
        }
        addToPartyPendingBalance(partyId, balanceChange)
    }

    /**
     * Sales-return save. When the return names an original invoice, the per-item return
     * quantities are checked against what was billed and already returned. Then the return
     * invoice, any new [quarantineBatches] (inserted only if absent) and the line items are
     * stored, [stockAdditions] are added to their batches, and the party balance is adjusted.
     */
    @Transaction
    open suspend fun saveSalesReturnTransaction(
        invoice: InvoiceEntity,
        items: List<InvoiceItemEntity>,
        quarantineBatches: List<BatchEntity>,
        stockAdditions: Map<String, Int>,
        partyId: String,
        balanceChange: Double,
        returnBaseQtyByItem: Map<String, Int>
    ) {
        // Only returns that name an original invoice are capped. The check runs before any insert
        // so this return is not counted against itself.
        invoice.originalInvoiceId?.let { originalId ->
            val billed = billedBaseQtyByItem(originalId)
            val returned = returnedBaseQtyByItem(originalId, InvoiceType.SALES_RETURN)
            enforceReturnCap(returnBaseQtyByItem, billed, returned)
        }

        insertInvoice(invoice)
        // IGNORE leaves an existing batch with the same key untouched, so its stock is not reset
        // by this insert.
        quarantineBatches.forEach { insertBatchIfAbsent(it) }
        insertInvoiceItems(items)
        stockAdditions.forEach { (batchId, baseQty) ->
            getBatchByBatchId(batchId)
                ?: throw IllegalArgumentException("Batch $batchId not found")
            addBatchStock(batchId, baseQty)
        }
        addToPartyPendingBalance(partyId, balanceChange)
    }

    @Transaction
    open suspend fun saveInvoiceFromOrder(
        invoice: InvoiceEntity,
        items: List<InvoiceItemEntity>,
        partyId: String,
        balanceChange: Double,
        orderStatuses: Map<String, OrderStatus>,
        payment: CollectionEntity? = null
    ) {
        // This runs inside the caller's transaction, so a stock shortfall also rolls back the
        // order-line and order-status updates below.
        saveInvoiceWithStockDeduction(invoice, items, partyId, balanceChange, payment)
        // Add each order line's delivered base qty to its fulfilled count, then apply the
        // given status to each order.
        items
            .filter { it.sourceOrderItemId != null }
            .groupBy { it.sourceOrderItemId!! }
            .forEach { (orderItemId, lines) ->
                incrementOrderItemFulfilled(orderItemId, lines.sumOf { it.quantity * it.uomConversion })
            }
        // Statuses are applied exactly as given and are not derived from the fulfilled counts.
        orderStatuses.forEach { (orderId, newStatus) -> updateOrderStatus(orderId, newStatus) }
    }
}
