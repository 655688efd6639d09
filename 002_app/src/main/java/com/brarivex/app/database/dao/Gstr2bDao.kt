/*
 * Room DAO for GST reconciliation. It holds imported GSTR-2B document rows grouped by return
 * period, and reads the book's own purchase invoices for a time range so the two sets can be
 * compared. Imports go through replacePeriod, importedPeriods summarises what has been stored, and
 * purchasesInRange supplies the matching purchase figures.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import androidx.room.Transaction
import androidx.room.Upsert
import com.brarivex.app.database.entity.Gstr2bDocumentEntity

@Dao
abstract class Gstr2bDao {

    // ── GSTR-2B import side ──────────────────────────────────────────────────

    /**
     * Atomically replace every row for one return-period with a fresh set.
     */
    @Transaction
    open suspend fun replacePeriod(returnPeriod: String, documents: List<Gstr2bDocumentEntity>) {
        // The delete runs first so that documents missing from the new import do not linger.
        // Because both calls share one transaction, a failing upsert rolls the delete back. An
        // empty list simply clears the period.
        deletePeriod(returnPeriod)
        upsertAll(documents)
    }

    /**
     * Rows whose primary key already exists are updated in place rather than rejected.
     */
    @Upsert
    abstract suspend fun upsertAll(documents: List<Gstr2bDocumentEntity>)

    @Query("DELETE FROM gstr2b_documents WHERE returnPeriod = :returnPeriod")
    abstract suspend fun deletePeriod(returnPeriod: String)

    @Query("SELECT * FROM gstr2b_documents WHERE returnPeriod = :returnPeriod")
    abstract suspend fun documentsForPeriod(returnPeriod: String): List<Gstr2bDocumentEntity>

    /**
     * Each period reports its newest import time. For example, rows imported at 100, 100 and 200
     * give a documentCount of 3 and an importedAt of 200, so recently refreshed periods sort
     * first.
     */
    @Query(
        """
        SELECT returnPeriod AS returnPeriod, COUNT(*) AS documentCount, MAX(importedAt) AS importedAt
        FROM gstr2b_documents
        GROUP BY returnPeriod
        ORDER BY importedAt DESC
    """,
    )
    abstract suspend fun importedPeriods(): List<Gstr2bImportRow>

    // ── Purchase side ────────────────────────────────────────────────────────

    /**
     * Every PURCHASE invoice in [startDate, endDate] (inclusive), with its
     * per-head GST summed from invoice_items, the invoice number and the
     * local-calendar-day date as a yyyyMMdd integer.
     */
    @Query(
        """
        SELECT i.id AS invoiceId, p.name AS supplierName,
               COALESCE(p.gstin, '') AS supplierGstin,
               i.invoiceNumber AS documentNumber,
               CAST(strftime('%Y%m%d', i.timestamp / 1000, 'unixepoch', 'localtime') AS INTEGER) AS documentDate,
               i.grandTotal AS documentValue,
               COALESCE(SUM(ii.taxableAmount), 0.0) AS taxableValue,
               COALESCE(SUM(ii.igst), 0.0) AS igst,
               COALESCE(SUM(ii.cgst), 0.0) AS cgst,
               COALESCE(SUM(ii.sgst), 0.0) AS sgst,
               COALESCE(SUM(ii.cessAmount), 0.0) AS cess
        FROM invoices i
        JOIN parties p ON p.id = i.partyId
        JOIN invoice_items ii ON ii.invoiceId = i.id
        WHERE i.type = 'PURCHASE' AND i.timestamp BETWEEN :startDate AND :endDate
        GROUP BY i.id
        ORDER BY i.timestamp ASC
    """,
    )
    /**
     * The bounds are compared with the raw millisecond timestamp. The inner joins leave out
     * purchase invoices that have no items or no matching party.
     */
    abstract suspend fun purchasesInRange(startDate: Long, endDate: Long): List<BookPurchaseRow>
}
