/*
 * Reads sales memos and their returns from the invoices table through Room. A memo is a SALES_MEMO
 * invoice with no sourceMemoId; its return is a SALES_MEMO invoice whose sourceMemoId points at
 * it, and return lines hold negative quantities, so every returned sum is negated to come out
 * positive. Base quantity is always quantity times uomConversion. The Flow queries drive lists
 * that Room re-emits when the queried tables change. The suspend queries give per-batch issued and
 * returned totals, line details and tax rates for a single memo.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query

import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity

import kotlinx.coroutines.flow.Flow

@Dao
abstract class SalesMemoDao {

    /**
     * Memos in an inclusive timestamp range, each joined with its return memo
     * (if any) and the invoice that return was converted to.
     */
    @Query("""
        SELECT m.id AS id, m.invoiceNumber AS invoiceNumber, m.timestamp AS timestamp,
               m.partyId AS partyId, p.name AS partyName, p.phone AS partyPhone,
               m.grandTotal AS grandTotal, m.syncStatus AS syncStatus,
               (SELECT COALESCE(SUM(mi.quantity * mi.uomConversion), 0)
                  FROM invoice_items mi WHERE mi.invoiceId = m.id) AS issuedBase,
               c.id AS returnId, c.invoiceNumber AS returnNumber, c.timestamp AS returnTimestamp,
               (SELECT COALESCE(-SUM(ci.quantity * ci.uomConversion), 0)
                  FROM invoice_items ci WHERE ci.invoiceId = c.id) AS returnedBase,
               c.convertedToInvoiceId AS convertedToInvoiceId,
               ti.invoiceNumber AS convertedToInvoiceNumber
        FROM invoices m
        JOIN parties p ON p.id = m.partyId
        LEFT JOIN invoices c ON c.type = 'SALES_MEMO' AND c.sourceMemoId = m.id
        LEFT JOIN invoices ti ON ti.id = c.convertedToInvoiceId
        WHERE m.type = 'SALES_MEMO' AND m.sourceMemoId IS NULL
          AND m.timestamp BETWEEN :startDate AND :endDate
        ORDER BY m.timestamp DESC
        """)
    /**
     * The left join on returns gives one row per return, so a memo with two returns appears twice,
     * and returnedBase here covers only that row's return, not all of them. A memo with no return
     * gets one row with null return columns and returnedBase 0 from COALESCE. Both range bounds
     * are inclusive.
     */
    abstract fun observeMemosInRange(startDate: Long, endDate: Long): Flow<List<SalesMemoRow>>

    /**
     * Memos of one party that still have unreturned base quantity and none of
     * whose returns has been converted to an invoice.
     */
    @Query("""
        SELECT m.id AS id, m.invoiceNumber AS invoiceNumber, m.timestamp AS timestamp,
               m.partyId AS partyId, p.name AS partyName, p.phone AS partyPhone,
               m.grandTotal AS grandTotal, m.syncStatus AS syncStatus,
               (SELECT COALESCE(SUM(mi.quantity * mi.uomConversion), 0)
                  FROM invoice_items mi WHERE mi.invoiceId = m.id) AS issuedBase,
               NULL AS returnId, NULL AS returnNumber, NULL AS returnTimestamp,
               (SELECT COALESCE(-SUM(ri.quantity * ri.uomConversion), 0)
                  FROM invoice_items ri
                  JOIN invoices r ON r.id = ri.invoiceId
                  WHERE r.type = 'SALES_MEMO' AND r.sourceMemoId = m.id) AS returnedBase,
               NULL AS convertedToInvoiceId, NULL AS convertedToInvoiceNumber
        FROM invoices m
        JOIN parties p ON p.id = m.partyId
        WHERE m.type = 'SALES_MEMO' AND m.sourceMemoId IS NULL
          AND m.partyId = :partyId
          AND NOT EXISTS (
              SELECT 1 FROM invoices c
              WHERE c.type = 'SALES_MEMO' AND c.sourceMemoId = m.id
                AND c.convertedToInvoiceId IS NOT NULL
          )
          AND (SELECT COALESCE(SUM(mi.quantity * mi.uomConversion), 0)
                 FROM invoice_items mi WHERE mi.invoiceId = m.id)
              > (SELECT COALESCE(-SUM(ri.quantity * ri.uomConversion), 0)
                   FROM invoice_items ri
                   JOIN invoices r ON r.id = ri.invoiceId
                   WHERE r.type = 'SALES_MEMO' AND r.sourceMemoId = m.id)
        ORDER BY m.timestamp ASC
        """)
    /**
     * returnedBase sums across all returns of the memo. A memo is kept only while issued base
     * exceeds returned base: issued 2 boxes at conversion 5 gives 10, returns of 4 keep it and
     * returns of 10 drop it. A memo with no lines has 0 against 0 and is left out. Oldest memos
     * come first.
     */
    abstract fun observeLiveMemosForParty(partyId: String): Flow<List<SalesMemoRow>>

    /**
     * The type filter makes this return null for an id that belongs to a non-memo invoice.
     */
    @Query("SELECT * FROM invoices WHERE id = :memoId AND type = 'SALES_MEMO' LIMIT 1")
    abstract suspend fun getMemo(memoId: String): InvoiceEntity?

    @Query("SELECT * FROM invoice_items WHERE invoiceId = :invoiceId")
    abstract suspend fun getMemoLines(invoiceId: String): List<InvoiceItemEntity>

    /** Line details of a memo, joined to their batch and item. */
    @Query("""
        SELECT ii.id AS lineId, ii.batchId AS batchId, b.itemId AS itemId,
               i.name AS itemName, b.batchNumber AS batchNumber,
               ii.quantity AS quantity, ii.uom AS uom, ii.uomConversion AS uomConversion,
               i.baseUom AS baseUom, ii.rate AS rate
        FROM invoice_items ii
        JOIN batches b ON b.id = ii.batchId
        JOIN items i ON i.id = b.itemId
        WHERE ii.invoiceId = :memoId
        ORDER BY i.name ASC
        """)
    /**
     * Inner joins drop any line whose batch or item row is missing. Rows are sorted by item name
     * only, so lines of the same item have no set order between them.
     */
    abstract suspend fun getMemoLineDetails(memoId: String): List<MemoLineDetailRow>

    /** Base qty issued on the memo, per batch. */
    @Query("""
        SELECT ii.batchId AS batchId,
               COALESCE(SUM(ii.quantity * ii.uomConversion), 0) AS baseQty
        FROM invoice_items ii
        WHERE ii.invoiceId = :memoId
        GROUP BY ii.batchId
        """)
    /**
     * Several lines on the same batch collapse into one row with their summed base quantity.
     */
    abstract suspend fun getIssuedBaseByBatch(memoId: String): List<MemoBatchQty>

    /** Absolute base qty already returned against the memo, per batch (negative → abs). */
    @Query("""
        SELECT ii.batchId AS batchId,
               COALESCE(-SUM(ii.quantity * ii.uomConversion), 0) AS baseQty
        FROM invoice_items ii
        JOIN invoices r ON r.id = ii.invoiceId
        WHERE r.type = 'SALES_MEMO' AND r.sourceMemoId = :memoId
        GROUP BY ii.batchId
        """)
    /**
     * One return line of quantity -2 at conversion 6 sums to -12 and comes out as 12. Batches
     * never returned have no row, so callers must treat an absent batch as 0.
     */
    abstract suspend fun getReturnedBaseByBatch(memoId: String): List<MemoBatchQty>

    /** Per-line tax rates: line id, item, GST and cess percentages. */
    @Query("""
        SELECT ii.id AS lineId, b.itemId AS itemId,
               i.gstPercentage AS gstPercentage, i.cessPercentage AS cessPercentage
        FROM invoice_items ii
        JOIN batches b ON b.id = ii.batchId
        JOIN items i ON i.id = b.itemId
        WHERE ii.invoiceId = :invoiceId
        """)
    /**
     * Rates come from the item, not the line, so they reflect the item's current percentages.
     */
    abstract suspend fun getLineTaxRates(invoiceId: String): List<MemoLineTaxRow>

    @Query("""
        SELECT DISTINCT p.name FROM invoices m
        JOIN parties p ON p.id = m.partyId
        WHERE m.type = 'SALES_MEMO' AND m.sourceMemoId IS NULL
          AND m.timestamp BETWEEN :startDate AND :endDate
        ORDER BY p.name ASC
        """)
    /**
     * Uses the same memo filter and range as observeMemosInRange, so names match that list's
     * parties; two parties with the same name collapse into one entry.
     */
    abstract fun observePartyNamesInRange(startDate: Long, endDate: Long): Flow<List<String>>
}
