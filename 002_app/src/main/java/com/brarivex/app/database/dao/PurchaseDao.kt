/*
 * Records supplier purchases and purchase returns in the Room database and answers the lookups
 * around them. Each save method runs inside one @Transaction, so an exception thrown midway rolls
 * back every write made before it, including the invoice row. Purchases write the invoice, then
 * batches, then lines, then adjust the supplier's pending balance. Returns first pass the
 * requested per-item base quantities, with what the original invoice billed and what earlier
 * returns already took, to enforceReturnCap, then deduct batch stock one batch at a time.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Update
import androidx.room.Upsert

import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity

@Dao
abstract class PurchaseDao {

    // -- Insert Operations --
    @Upsert
    abstract suspend fun insertInvoice(invoice: InvoiceEntity)

    @Upsert
    abstract suspend fun insertLines(lines: List<InvoiceItemEntity>)

    @Upsert
    abstract suspend fun insertBatches(batches: List<BatchEntity>)

    @Update
    abstract suspend fun updateBatches(batches: List<BatchEntity>)

    // -- Update Operations --
    @Query("UPDATE parties SET pendingBalance = pendingBalance + :amount WHERE id = :partyId")
    abstract suspend fun addToPartyPendingBalance(partyId: String, amount: Double)

    // -- Queries --
    @Query("SELECT * FROM invoices WHERE partyId = :partyId AND type = :type ORDER BY timestamp DESC")
    abstract suspend fun getInvoicesForPartyByType(partyId: String, type: InvoiceType): List<InvoiceEntity>

    @Query("SELECT invoiceNumber FROM invoices WHERE id = :invoiceId")
    abstract suspend fun getInvoiceNumber(invoiceId: String): String?

    @Query("SELECT * FROM invoice_items WHERE invoiceId = :invoiceId")
    abstract suspend fun getLinesForInvoice(invoiceId: String): List<InvoiceItemEntity>

    /**
     * Totals the base units already returned per item across every invoice of the given type that
     * points at the original; a line of 2 units with uomConversion 12 counts as 24.
     */
    @Query("SELECT b.itemId AS itemId, SUM(ii.quantity * ii.uomConversion) AS baseQty FROM invoice_items ii JOIN batches b ON ii.batchId = b.id JOIN invoices inv ON ii.invoiceId = inv.id WHERE inv.originalInvoiceId = :originalInvoiceId AND inv.type = :returnType GROUP BY b.itemId")
    abstract suspend fun getReturnedBaseByItemForOriginal(
        originalInvoiceId: String,
        returnType: InvoiceType,
    ): List<ItemBaseQtyRow>

    /**
     * Yields null when no batch has this id, which the return save turns into an
     * IllegalArgumentException.
     */
    @Query("SELECT currentStockBase FROM batches WHERE id = :batchId")
    protected abstract suspend fun getBatchStockBase(batchId: String): Int?

    @Query("UPDATE batches SET currentStockBase = currentStockBase - :baseQty WHERE id = :batchId")
    protected abstract suspend fun deductBatchStock(batchId: String, baseQty: Int)

    // Base quantities billed per item on the original invoice.
    @Query("SELECT b.itemId AS itemId, SUM(ii.quantity * ii.uomConversion) AS baseQty FROM invoice_items ii JOIN batches b ON ii.batchId = b.id WHERE ii.invoiceId = :originalInvoiceId GROUP BY b.itemId")
    protected abstract suspend fun billedBaseQtyByItem(originalInvoiceId: String): List<ItemBaseQtyRow>

    @Query("SELECT b.itemId AS itemId, SUM(ii.quantity * ii.uomConversion) AS baseQty FROM invoice_items ii JOIN batches b ON ii.batchId = b.id JOIN invoices inv ON ii.invoiceId = inv.id WHERE inv.originalInvoiceId = :originalInvoiceId AND inv.type = :returnType GROUP BY b.itemId")
    protected abstract suspend fun returnedBaseQtyByItem(
        originalInvoiceId: String,
        returnType: InvoiceType,
    ): List<ItemBaseQtyRow>

    /**
     * Batches are written before lines because each line refers to a batch by batchId. The party
     * balance changes by balanceChange exactly as given, with no sign applied here.
     */
    @Transaction
    open suspend fun savePurchaseTransaction(
        invoice: InvoiceEntity,
        lines: List<InvoiceItemEntity>,
        batchesToInsert: List<BatchEntity>,
        batchesToUpdate: List<BatchEntity>,
        supplierId: String,
        balanceChange: Double
    ) {
        insertInvoice(invoice)
        if (batchesToInsert.isNotEmpty()) {
            insertBatches(batchesToInsert)
        }
        if (batchesToUpdate.isNotEmpty()) {
            updateBatches(batchesToUpdate)
        }
        insertLines(lines)
        addToPartyPendingBalance(supplierId, balanceChange)
    }

    @Transaction
    open suspend fun savePurchaseReturnTransaction(
        invoice: InvoiceEntity,
        lines: List<InvoiceItemEntity>,
        batchDeductions: Map<String, Int>,
        supplierId: String,
        balanceChange: Double,
        returnBaseQtyByItem: Map<String, Int>
    ) {
        // A return without an original invoice skips the cap check entirely. The returned totals
        // are read before this return's lines are inserted, so they cover only earlier returns.
        invoice.originalInvoiceId?.let { originalId ->
            enforceReturnCap(
                returnBaseQtyByItem,
                billedBaseQtyByItem(originalId),
                returnedBaseQtyByItem(originalId, InvoiceType.PURCHASE_RETURN),
            )
        }
        insertInvoice(invoice)

        batchDeductions.forEach { (batchId, deductBase) ->
            val current = getBatchStockBase(batchId)
                ?: throw IllegalArgumentException("Batch $batchId not found")
            // Stock may reach exactly zero but not below. For example, 5 on hand with a deduction
            // of 8 throws, and the transaction discards the invoice already inserted and any
            // batches already deducted.
            if (current - deductBase < 0) {
                throw IllegalArgumentException("Insufficient stock to process this return. Check physical inventory.")
            }
            deductBatchStock(batchId, deductBase)
        }
        insertLines(lines)
        addToPartyPendingBalance(supplierId, balanceChange)
    }
}
