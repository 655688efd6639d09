/*
 * Runs read-only Room SQL over invoices, invoice_items, parties, batches and items to feed the
 * GSTR-1 sections for one period. Each period is given as two Long timestamps, and BETWEEN
 * includes both ends. The invoice-level queries return one Gstr1InvoiceRateRow per invoice and tax
 * rate, and the HSN query returns aggregated Gstr1HsnRow lines. The split between registered and
 * unregistered buyers rests on comparing parties.gstRegistrationType with 'UNREGISTERED'. Every
 * query is a suspend call with no shared state, so callers may run them in any order.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query

/**
 * Read-only queries for GSTR-1 reporting. Invoice amounts are computed per
 * invoice × rate.
 */
@Dao
abstract class Gstr1Dao {

    // ---------------------------------------------------------------- B2B
    // Taxable value + cess split by rate, filtered on timestamp.
    @Query(
        """
        SELECT i.id AS invoiceId, i.invoiceNumber AS invoiceNumber, i.timestamp AS timestamp,
               i.grandTotal AS invoiceValue, p.name AS partyName, p.gstin AS gstin,
               p.state AS state, ii.taxPercent AS rate,
               SUM(ii.taxableAmount) AS taxableValue, SUM(ii.cessAmount) AS cessAmount,
               i.originalInvoiceNumber AS originalInvoiceNumber,
               i.originalInvoiceDate AS originalInvoiceDate
        FROM invoices i
        JOIN parties p ON p.id = i.partyId
        JOIN invoice_items ii ON ii.invoiceId = i.id
        WHERE i.type = 'SALES' AND p.gstRegistrationType != 'UNREGISTERED'
          AND i.timestamp BETWEEN :startDate AND :endDate
        GROUP BY i.id, ii.taxPercent
        ORDER BY i.timestamp ASC, ii.taxPercent ASC
    """
    )
    /**
     * Inner joins drop invoices that have no matching party or no items. Grouping by invoice and
     * rate means an invoice with 5% and 12% lines yields two rows, both carrying the full
     * grandTotal as invoiceValue, so invoiceValue must not be summed across one invoice's rows. A
     * party whose gstRegistrationType is NULL fails both != and =, so it appears in neither this
     * query nor b2cRows.
     */
    abstract suspend fun b2bRows(startDate: Long, endDate: Long): List<Gstr1InvoiceRateRow>

    // ---------------------------------------------------------------- B2C
    @Query(
        """
        SELECT i.id AS invoiceId, i.invoiceNumber AS invoiceNumber, i.timestamp AS timestamp,
               i.grandTotal AS invoiceValue, p.name AS partyName, p.gstin AS gstin,
               p.state AS state, ii.taxPercent AS rate,
               SUM(ii.taxableAmount) AS taxableValue, SUM(ii.cessAmount) AS cessAmount,
               i.originalInvoiceNumber AS originalInvoiceNumber,
               i.originalInvoiceDate AS originalInvoiceDate
        FROM invoices i
        JOIN parties p ON p.id = i.partyId
        JOIN invoice_items ii ON ii.invoiceId = i.id
        WHERE i.type = 'SALES' AND p.gstRegistrationType = 'UNREGISTERED'
          AND i.timestamp BETWEEN :startDate AND :endDate
        GROUP BY i.id, ii.taxPercent
        ORDER BY i.timestamp ASC, ii.taxPercent ASC
    """
    )
    /**
     * Same columns, grouping and ordering as b2bRows, but it keeps only parties marked
     * 'UNREGISTERED'.
     */
    abstract suspend fun b2cRows(startDate: Long, endDate: Long): List<Gstr1InvoiceRateRow>

    // ---------------------------------------------------------------- Cdnr / Cdnur
    // Credit notes are sales returns. `registered` = 1 selects Cdnr
    // (registered parties); 0 selects Cdnur.
    @Query(
        """
        SELECT i.id AS invoiceId, i.invoiceNumber AS invoiceNumber, i.timestamp AS timestamp,
               i.grandTotal AS invoiceValue, p.name AS partyName, p.gstin AS gstin,
               p.state AS state, ii.taxPercent AS rate,
               SUM(ii.taxableAmount) AS taxableValue, SUM(ii.cessAmount) AS cessAmount,
               i.originalInvoiceNumber AS originalInvoiceNumber,
               i.originalInvoiceDate AS originalInvoiceDate
        FROM invoices i
        JOIN parties p ON p.id = i.partyId
        JOIN invoice_items ii ON ii.invoiceId = i.id
        WHERE i.type = 'SALES_RETURN'
          AND ((:registered = 1 AND p.gstRegistrationType != 'UNREGISTERED')
            OR (:registered = 0 AND p.gstRegistrationType = 'UNREGISTERED'))
          AND i.timestamp BETWEEN :startDate AND :endDate
        GROUP BY i.id, ii.taxPercent
        ORDER BY i.timestamp ASC, ii.taxPercent ASC
    """
    )
    /**
     * Room binds the Boolean as 1 or 0. With true, only non-'UNREGISTERED' parties match, and with
     * false, only 'UNREGISTERED' ones match. Rows are split per invoice and rate, as in b2bRows.
     */
    abstract suspend fun creditNoteRows(
        startDate: Long,
        endDate: Long,
        registered: Boolean
    ): List<Gstr1InvoiceRateRow>

    // ---------------------------------------------------------------- HSN summary
    // Aggregated per HSN code + rate. Quantity is converted to the item's base UOM.
    @Query(
        """
        SELECT itm.hsnCode AS hsnCode, itm.name AS description, itm.baseUom AS baseUom,
               ii.taxPercent AS rate,
               SUM(ii.quantity * ii.uomConversion) AS totalQuantity,
               SUM(ii.lineTotal) AS totalValue,
               SUM(ii.taxableAmount) AS taxableValue,
               SUM(ii.igst) AS igst, SUM(ii.cgst) AS cgst, SUM(ii.sgst) AS sgst,
               SUM(ii.cessAmount) AS cessAmount
        FROM invoice_items ii
        JOIN invoices i ON i.id = ii.invoiceId
        JOIN batches b ON b.id = ii.batchId
        JOIN items itm ON itm.id = b.itemId
        JOIN parties p ON p.id = i.partyId
        WHERE i.type = 'SALES'
          AND ((:registered = 1 AND p.gstRegistrationType != 'UNREGISTERED')
            OR (:registered = 0 AND p.gstRegistrationType = 'UNREGISTERED'))
          AND i.timestamp BETWEEN :startDate AND :endDate
        GROUP BY itm.hsnCode, ii.taxPercent, itm.baseUom
        ORDER BY itm.hsnCode ASC, ii.taxPercent ASC
    """
    )
    /**
     * Quantity becomes base units per line, so 2 boxes with uomConversion 10 count as 20. Lines
     * whose batch or item row is missing are dropped by the inner joins. Grouping also by baseUom
     * gives one HSN code with two base units two rows. The description is a non-aggregated name,
     * which SQLite takes from one item in the group.
     */
    abstract suspend fun hsnRows(
        startDate: Long,
        endDate: Long,
        registered: Boolean
    ): List<Gstr1HsnRow>

    // ---------------------------------------------------------------- Documents Issued
    @Query(
        """
        SELECT MIN(invoiceNumber) AS firstNumber, MAX(invoiceNumber) AS lastNumber,
               COUNT(*) AS count
        FROM invoices
        WHERE type = 'SALES' AND timestamp BETWEEN :startDate AND :endDate
    """
    )
    /**
     * MIN and MAX compare the text invoice numbers, so "INV-10" sorts before "INV-9". COUNT covers
     * every SALES invoice in range, whatever the party.
     */
    abstract suspend fun invoiceSeriesInRange(startDate: Long, endDate: Long): Gstr1DocRow?

    // ---------------------------------------------------------------- Nil / Exempt / Non-GST
    @Query(
        """
        SELECT COALESCE(SUM(ii.taxableAmount), 0.0)
        FROM invoice_items ii
        JOIN invoices i ON i.id = ii.invoiceId
        WHERE i.type = 'SALES' AND ii.taxPercent = 0.0
          AND i.timestamp BETWEEN :startDate AND :endDate
    """
    )
    /**
     * Sums taxable value of SALES lines whose taxPercent is exactly 0.0, for all parties. COALESCE
     * turns an empty match into 0.0.
     */
    abstract suspend fun nilRatedValue(startDate: Long, endDate: Long): Double
}
