/*
 * Reads one party's ledger data from Room: the party row, its invoices, sales memos, collections,
 * write-off allocations and supplier payments within an inclusive date range, plus totals of the
 * same rows dated strictly before a cutoff. Passing the range start as that cutoff yields an
 * opening balance and a period listing that neither overlap nor leave a gap. Count queries give
 * one Flow per table for detecting changes to a party's data, and the last two queries load a
 * single invoice with its lines.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceLineWithDetails
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PaymentAllocationEntity
import com.brarivex.app.database.entity.SupplierPaymentEntity
import kotlinx.coroutines.flow.Flow

@Dao
interface PartyLedgerDao {
    @Query("SELECT * FROM parties WHERE id = :partyId")
    suspend fun getPartyById(partyId: String): PartyEntity?

    @Query("SELECT * FROM parties WHERE isActive = 1 ORDER BY name ASC")
    fun getAllActiveParties(): Flow<List<PartyEntity>>

    /**
     * BETWEEN includes both endpoints, type is compared with the stored form of InvoiceType, and
     * rows come back oldest first.
     */
    @Query("""
        SELECT * FROM invoices 
        WHERE partyId = :partyId AND type = :type 
        AND timestamp BETWEEN :startDate AND :endDate 
        ORDER BY timestamp ASC
    """)
    suspend fun getInvoicesByPartyAndDateRange(partyId: String, type: InvoiceType, startDate: Long, endDate: Long): List<InvoiceEntity>

    // Sales memos of the party within the date range
    @Query("""
        SELECT * FROM invoices
        WHERE partyId = :partyId AND type = 'SALES_MEMO'
        AND timestamp BETWEEN :startDate AND :endDate
        ORDER BY timestamp ASC
    """)
    suspend fun getMemosByPartyAndDateRange(partyId: String, startDate: Long, endDate: Long): List<InvoiceEntity>

    // Total of sales memos dated before the given date
    @Query("""
        SELECT COALESCE(SUM(grandTotal), 0.0) FROM invoices
        WHERE partyId = :partyId AND type = 'SALES_MEMO' AND timestamp < :beforeDate
    """)
    /**
     * COALESCE turns the NULL that SUM gives over no rows into 0.0, so the result is never null;
     * the strict < leaves a memo at exactly beforeDate out of this total but inside a range
     * starting at that date.
     */
    suspend fun sumMemosBefore(partyId: String, beforeDate: Long): Double

    @Query("""
        SELECT * FROM collections 
        WHERE partyId = :partyId 
        AND timestamp BETWEEN :startDate AND :endDate 
        ORDER BY timestamp ASC
    """)
    suspend fun getCollectionsByPartyAndDateRange(partyId: String, startDate: Long, endDate: Long): List<CollectionEntity>

    // Fetch supplier payments
    @Query("""
        SELECT * FROM supplier_payments 
        WHERE supplierId = :supplierId 
        AND date BETWEEN :startDate AND :endDate 
        ORDER BY date ASC
    """)
    /**
     * Filters on the supplierId and date columns of supplier_payments, not on partyId and
     * timestamp as the other tables do.
     */
    suspend fun getSupplierPaymentsByDateRange(supplierId: String, startDate: Long, endDate: Long): List<SupplierPaymentEntity>

    // ---------- Opening Balance via DB aggregation ----------

    @Query("""
        SELECT COALESCE(SUM(grandTotal), 0.0) FROM invoices
        WHERE partyId = :partyId AND type = :type AND timestamp < :beforeDate
    """)
    /**
     * With beforeDate = startDate = 1000, an invoice at 1000 is left out here but returned by
     * getInvoicesByPartyAndDateRange, so it is counted once.
     */
    suspend fun sumInvoicesBefore(partyId: String, type: InvoiceType, beforeDate: Long): Double

    @Query("""
        SELECT COALESCE(SUM(amount), 0.0) FROM collections
        WHERE partyId = :partyId AND timestamp < :beforeDate
    """)
    suspend fun sumCollectionsBefore(partyId: String, beforeDate: Long): Double

    // Only write-off allocations are summed
    @Query("""
        SELECT COALESCE(SUM(amount), 0.0) FROM payment_allocations
        WHERE partyId = :partyId AND kind = 'WRITE_OFF' AND timestamp < :beforeDate
    """)
    /**
     * Allocations of any other kind are ignored, matching getWriteOffsByPartyAndDateRange.
     */
    suspend fun sumWriteOffsBefore(partyId: String, beforeDate: Long): Double

    @Query("""
        SELECT * FROM payment_allocations
        WHERE partyId = :partyId AND kind = 'WRITE_OFF'
        AND timestamp BETWEEN :startDate AND :endDate
        ORDER BY timestamp ASC
    """)
    suspend fun getWriteOffsByPartyAndDateRange(partyId: String, startDate: Long, endDate: Long): List<PaymentAllocationEntity>

    // Supplier opening balance via DB aggregation
    @Query("""
        SELECT COALESCE(SUM(amount), 0.0) FROM supplier_payments
        WHERE supplierId = :supplierId AND date < :beforeDate
    """)
    suspend fun sumSupplierPaymentsBefore(supplierId: String, beforeDate: Long): Double

    // ---------- Reactive Change Tracking with Specific Streams ----------
    @Query("SELECT COUNT(*) FROM invoices WHERE partyId = :partyId")
    fun observeInvoiceRevision(partyId: String): Flow<Int>

    /**
     * Like the invoice count above, these emit row counts, so a write that leaves the count
     * unchanged yields the same number as before.
     */
    @Query("SELECT COUNT(*) FROM collections WHERE partyId = :partyId")
    fun observeCollectionRevision(partyId: String): Flow<Int>

    @Query("SELECT COUNT(*) FROM payment_allocations WHERE partyId = :partyId")
    fun observeAllocationRevision(partyId: String): Flow<Int>

    /**
     * The parameter is named partyId but is matched against the supplierId column.
     */
    @Query("SELECT COUNT(*) FROM supplier_payments WHERE supplierId = :partyId")
    fun observeSupplierPaymentRevision(partyId: String): Flow<Int>

    /**
     * Counts rows with this id, giving 0 when no party has it.
     */
    @Query("SELECT COUNT(*) FROM parties WHERE id = :partyId")
    fun observePartyRevision(partyId: String): Flow<Int>

    // Invoice detail loading
    @Query("SELECT * FROM invoices WHERE id = :invoiceId LIMIT 1")
    suspend fun getInvoiceById(invoiceId: String): InvoiceEntity?

    @Query("""
        SELECT ii.*, i.name AS itemName, b.batchNumber AS batchNum, i.hsnCode AS hsnCode
        FROM invoice_items ii
        LEFT JOIN batches b ON b.id = ii.batchId
        LEFT JOIN items i ON i.id = b.itemId
        WHERE ii.invoiceId = :invoiceId
        ORDER BY ii.rowid ASC
    """)
    /**
     * The LEFT JOINs keep a line whose batchId matches no batch, with itemName, batchNum and
     * hsnCode null; the item is reached through the batch rather than the line, and lines come
     * back in rowid order.
     */
    suspend fun getInvoiceLinesWithDetails(invoiceId: String): List<InvoiceLineWithDetails>
}
