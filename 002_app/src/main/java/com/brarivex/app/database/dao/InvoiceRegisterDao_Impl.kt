package com.brarivex.app.database.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import com.brarivex.app.database.entity.InvoiceLineWithDetails
import kotlinx.coroutines.flow.Flow

// Room implementation of InvoiceRegisterDao: pending sync invoices, sales by brand, item and
// customer performance, HSN and B2B/B2C summaries, invoice lines and sales attribution.
public class InvoiceRegisterDao_Impl(
  private val __db: RoomDatabase,
) : InvoiceRegisterDao {
  public override fun observePendingSyncInvoices(): Flow<List<PendingInvoiceSummary>> {
    // Only PENDING and FAILED invoices are listed, newest first. The inner join leaves out any
    // invoice whose party row is missing.
    val _sql: String = """
        SELECT i.id AS id, p.name AS partyName, i.type AS type,
               i.grandTotal AS grandTotal, i.timestamp AS timestamp, i.syncStatus AS syncStatus,
               i.invoiceNumber AS invoiceNumber, i.syncFailureReason AS syncFailureReason
        FROM invoices i
        JOIN parties p ON p.id = i.partyId
        WHERE i.syncStatus IN ('PENDING', 'FAILED')
        ORDER BY i.timestamp DESC
    """
    // The Flow re-queries whenever one of the listed tables changes. A table added to the SQL must
    // also be added here, or its changes will not refresh the results.
    return createFlow(__db, false, arrayOf("invoices", "parties")) { _connection ->
      observePendingSyncInvoicesLambda0(_sql, this@InvoiceRegisterDao_Impl, _connection)
    }
  }

  /**
   * Items without a brand share one group with a null brandId and brandName.
   */
  public override fun getSalesByBrand(startDate: Long, endDate: Long):
      Flow<List<BrandSalesAggregate>> {
    // The invoice-type filter here is repeated in getItemPerformance, getCustomerPerformance and
    // getSalesAttributionInRange, so their totals agree only while all copies match. Returns are
    // subtracted: a 1000 sale and a 200 return give netTaxable 800. BETWEEN includes both
    // endpoints.
    val _sql: String = """
        SELECT itm.brandId AS brandId,
               br.name AS brandName,
               COUNT(DISTINCT ii.invoiceId) AS invoiceCount,
               SUM(CASE WHEN inv.type = 'SALES_RETURN' THEN -ii.taxableAmount ELSE ii.taxableAmount END) AS netTaxable,
               SUM(CASE WHEN inv.type = 'SALES_RETURN' THEN -ii.taxAmount ELSE ii.taxAmount END) AS netTax,
               SUM(CASE WHEN inv.type = 'SALES_RETURN' THEN -ii.lineTotal ELSE ii.lineTotal END) AS netTotal
        FROM invoice_items ii
        JOIN invoices inv ON inv.id = ii.invoiceId
        JOIN batches b ON b.id = ii.batchId
        JOIN items itm ON itm.id = b.itemId
        LEFT JOIN brands br ON br.id = itm.brandId
        WHERE inv.timestamp BETWEEN ? AND ?
          AND (
              inv.type = 'SALES_RETURN'
              OR (inv.type = 'SALES' AND NOT EXISTS (
                      SELECT 1 FROM invoices m
                      WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = inv.id))
              OR (inv.type = 'SALES_MEMO' AND inv.convertedToInvoiceId IS NULL)
          )
        GROUP BY itm.brandId
        ORDER BY netTotal DESC
    """
    return createFlow(__db, false, arrayOf("invoice_items", "invoices", "batches", "items",
        "brands")) { _connection ->
      getSalesByBrandLambda0(_sql, startDate, endDate, _connection)
    }
  }

  public override fun getItemPerformance(startDate: Long, endDate: Long):
      Flow<List<ItemPerformanceAggregate>> {
    // Quantities are in base units: 3 of a 12-per-unit pack gives 36. Cost uses each batch's
    // purchasePricePerBase. customerCount counts buyers only, not returning parties. The COALESCE
    // calls keep items with no sales in range at zero rather than null. Stock counts only active
    // batches holding a positive quantity.
    val _sql: String = """
        SELECT itm.id AS itemId,
               itm.name AS itemName,
               br.name AS brandName,
               cat.name AS categoryName,
               itm.categoryId AS categoryId,
               itm.brandId AS brandId,
               itm.baseUom AS baseUom,
               itm.midUom AS midUom,
               itm.midConversion AS midConversion,
               itm.topUom AS topUom,
               itm.topConversion AS topConversion,
               itm.createdAtMillis AS createdAtMillis,
               COALESCE(s.netQtyBase, 0) AS netQtyBase,
               COALESCE(s.customerCount, 0) AS customerCount,
               COALESCE(s.netTaxable, 0.0) AS netTaxable,
               COALESCE(s.netCost, 0.0) AS netCost,
               COALESCE(st.stockNowBase, 0) AS stockNowBase
        FROM items itm
        LEFT JOIN brands br ON br.id = itm.brandId
        LEFT JOIN categories cat ON cat.id = itm.categoryId
        LEFT JOIN (
            SELECT b.itemId AS itemId,
                   SUM(CASE WHEN inv.type = 'SALES_RETURN'
                            THEN -(ii.quantity * ii.uomConversion)
                            ELSE ii.quantity * ii.uomConversion END) AS netQtyBase,
                   COUNT(DISTINCT CASE WHEN inv.type != 'SALES_RETURN'
                                       THEN inv.partyId END) AS customerCount,
                   SUM(CASE WHEN inv.type = 'SALES_RETURN'
                            THEN -ii.taxableAmount
                            ELSE ii.taxableAmount END) AS netTaxable,
                   SUM(CASE WHEN inv.type = 'SALES_RETURN'
                            THEN -(ii.quantity * ii.uomConversion * b.purchasePricePerBase)
                            ELSE ii.quantity * ii.uomConversion * b.purchasePricePerBase END) AS netCost
            FROM invoice_items ii
            JOIN invoices inv ON inv.id = ii.invoiceId
            JOIN batches b ON b.id = ii.batchId
            WHERE inv.timestamp BETWEEN ? AND ?
              AND (
                  inv.type = 'SALES_RETURN'
                  OR (inv.type = 'SALES' AND NOT EXISTS (
                          SELECT 1 FROM invoices m
                          WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = inv.id))
                  OR (inv.type = 'SALES_MEMO' AND inv.convertedToInvoiceId IS NULL)
              )
            GROUP BY b.itemId
        ) s ON s.itemId = itm.id
        LEFT JOIN (
            SELECT itemId AS itemId, SUM(currentStockBase) AS stockNowBase
            FROM batches
            WHERE isActive = 1 AND currentStockBase > 0
            GROUP BY itemId
        ) st ON st.itemId = itm.id
        WHERE itm.isActive = 1
        ORDER BY netTaxable DESC
    """
    return createFlow(__db, false, arrayOf("items", "brands", "categories", "invoice_items",
        "invoices", "batches")) { _connection ->
      getItemPerformanceLambda0(_sql, startDate, endDate, this@InvoiceRegisterDao_Impl,
          _connection)
    }
  }

  public override fun getCustomerPerformance(startDate: Long, endDate: Long):
      Flow<List<CustomerPerformanceAggregate>> {
    // Bill count and scheme rebate come from invoices alone, because joining invoice_items would
    // repeat each invoice once per line and multiply SUM(schemeRebate). weightedAgeMillis is
    // amount times days to pay: 1000 paid after 2 days plus 3000 after 6 days gives 20000, and
    // 20000 / 4000 paid is 5 days.
    val _sql: String = """
        SELECT p.id AS partyId,
               p.name AS partyName,
               p.partyCode AS partyCode,
               r.name AS routeName,
               p.channel AS channel,
               p.pendingBalance AS outstandingNow,
               p.creditLimit AS creditLimit,
               p.createdAtMillis AS createdAtMillis,
               COALESCE(bl.billCount, 0) AS billCount,
               COALESCE(ln.netSales, 0.0) AS netSales,
               COALESCE(ln.netCost, 0.0) AS netCost,
               COALESCE(bl.schemeRebate, 0.0) AS schemeRebate,
               COALESCE(ln.returnValue, 0.0) AS returnValue,
               COALESCE(ln.grossSales, 0.0) AS grossSales,
               lb.lastBoughtMillis AS lastBoughtMillis,
               COALESCE(pay.paidAmount, 0.0) AS paidAmount,
               COALESCE(pay.weightedAgeMillis, 0.0) AS weightedAgeMillis,
               COALESCE(wo.writtenOff, 0.0) AS writtenOff
        FROM parties p
        LEFT JOIN routes r ON r.id = p.routeId
        LEFT JOIN (
            SELECT inv.partyId AS partyId,
                   SUM(CASE WHEN inv.type = 'SALES_RETURN'
                            THEN -ii.taxableAmount ELSE ii.taxableAmount END) AS netSales,
                   SUM(CASE WHEN inv.type = 'SALES_RETURN'
                            THEN -(ii.quantity * ii.uomConversion * b.purchasePricePerBase)
                            ELSE ii.quantity * ii.uomConversion * b.purchasePricePerBase END) AS netCost,
                   SUM(CASE WHEN inv.type = 'SALES_RETURN'
                            THEN ii.taxableAmount ELSE 0 END) AS returnValue,
                   SUM(CASE WHEN inv.type != 'SALES_RETURN'
                            THEN ii.taxableAmount ELSE 0 END) AS grossSales
            FROM invoice_items ii
            JOIN invoices inv ON inv.id = ii.invoiceId
            JOIN batches b ON b.id = ii.batchId
            WHERE inv.timestamp BETWEEN ? AND ?
              AND (
                  inv.type = 'SALES_RETURN'
                  OR (inv.type = 'SALES' AND NOT EXISTS (
                          SELECT 1 FROM invoices m
                          WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = inv.id))
                  OR (inv.type = 'SALES_MEMO' AND inv.convertedToInvoiceId IS NULL)
              )
            GROUP BY inv.partyId
        ) ln ON ln.partyId = p.id
        LEFT JOIN (
            SELECT inv.partyId AS partyId,
                   COUNT(CASE WHEN inv.type != 'SALES_RETURN' THEN 1 END) AS billCount,
                   SUM(inv.schemeRebate) AS schemeRebate
            FROM invoices inv
            WHERE inv.timestamp BETWEEN ? AND ?
              AND (
                  inv.type = 'SALES_RETURN'
                  OR (inv.type = 'SALES' AND NOT EXISTS (
                          SELECT 1 FROM invoices m2
                          WHERE m2.type = 'SALES_MEMO' AND m2.convertedToInvoiceId = inv.id))
                  OR (inv.type = 'SALES_MEMO' AND inv.convertedToInvoiceId IS NULL)
              )
            GROUP BY inv.partyId
        ) bl ON bl.partyId = p.id
        LEFT JOIN (
            SELECT i.partyId AS partyId, MAX(i.timestamp) AS lastBoughtMillis
            FROM invoices i
            WHERE 
    ((i.type = 'SALES' AND NOT EXISTS (
          SELECT 1 FROM invoices m
          WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = i.id))
     OR (i.type = 'SALES_MEMO' AND i.convertedToInvoiceId IS NULL AND i.sourceMemoId IS NULL))

            GROUP BY i.partyId
        ) lb ON lb.partyId = p.id
        LEFT JOIN (
            SELECT a.partyId AS partyId,
                   SUM(a.amount) AS paidAmount,
                   SUM(a.amount * (a.timestamp - i.timestamp)) AS weightedAgeMillis
            FROM payment_allocations a
            JOIN invoices i ON i.id = a.invoiceId
            WHERE a.kind = 'PAYMENT' AND a.amount > 0
              AND a.timestamp BETWEEN ? AND ?
            GROUP BY a.partyId
        ) pay ON pay.partyId = p.id
        LEFT JOIN (
            SELECT partyId AS partyId, SUM(amount) AS writtenOff
            FROM payment_allocations
            WHERE kind = 'WRITE_OFF' AND timestamp BETWEEN ? AND ?
            GROUP BY partyId
        ) wo ON wo.partyId = p.id
        WHERE p.type = 'CUSTOMER' AND p.isActive = 1
        ORDER BY netSales DESC
    """
    // lastBoughtMillis has no date filter, so it is the most recent qualifying bill of all time,
    // and it stays null for a customer who never bought. Its filter also drops returns and memos
    // with a sourceMemoId, unlike the other subqueries. The remaining placeholders bind pairwise
    // to ln, bl, pay and wo, eight in all.
    return createFlow(__db, false, arrayOf("parties", "routes", "invoice_items", "invoices",
        "batches", "payment_allocations")) { _connection ->
      getCustomerPerformanceLambda0(_sql, startDate, endDate, this@InvoiceRegisterDao_Impl,
          _connection)
    }
  }

  public override fun getHsnSummary(startDate: Long, endDate: Long):
      Flow<List<HsnSummaryAggregate>> {
    // The WHERE clause admits only SALES and SALES_RETURN, so every ELSE branch below is a return
    // and is negated. Lines are grouped by HSN, rate and base unit, so one HSN sold at two rates
    // gives two rows.
    val _sql: String = """
        SELECT itm.hsnCode AS hsnCode,
               ii.taxPercent AS taxPercent,
               itm.baseUom AS baseUom,
               COUNT(DISTINCT ii.invoiceId) AS invoiceCount,
               SUM(CASE WHEN inv.type = 'SALES' THEN ii.quantity * ii.uomConversion ELSE -(ii.quantity * ii.uomConversion) END) AS totalQtyBase,
               SUM(CASE WHEN inv.type = 'SALES' THEN ii.taxableAmount ELSE -ii.taxableAmount END) AS netTaxable,
               SUM(CASE WHEN inv.type = 'SALES' THEN ii.cgst ELSE -ii.cgst END) AS netCgst,
               SUM(CASE WHEN inv.type = 'SALES' THEN ii.sgst ELSE -ii.sgst END) AS netSgst,
               SUM(CASE WHEN inv.type = 'SALES' THEN ii.igst ELSE -ii.igst END) AS netIgst
        FROM invoice_items ii
        JOIN invoices inv ON inv.id = ii.invoiceId
        JOIN batches b ON b.id = ii.batchId
        JOIN items itm ON itm.id = b.itemId
        WHERE inv.type IN ('SALES', 'SALES_RETURN')
          AND inv.timestamp BETWEEN ? AND ?
        GROUP BY itm.hsnCode, ii.taxPercent, itm.baseUom
        ORDER BY itm.hsnCode ASC, ii.taxPercent ASC
    """
    return createFlow(__db, false, arrayOf("invoice_items", "invoices", "batches", "items")) {
        _connection ->
      getHsnSummaryLambda0(_sql, startDate, endDate, this@InvoiceRegisterDao_Impl, _connection)
    }
  }

  public override fun getB2BInvoices(startDate: Long, endDate: Long): Flow<List<B2BInvoiceRow>> {
    // Under SQL null rules, a party whose gstRegistrationType is null matches neither this != test
    // nor the = test in getB2CSSummary, so its invoices appear in neither report. Memos are not
    // included here.
    val _sql: String = """
        SELECT i.id AS invoiceId, i.invoiceNumber AS invoiceNumber, i.timestamp AS timestamp, i.type AS type,
               p.name AS partyName, p.gstin AS gstin,
               i.subTotal AS taxable, i.totalCgst AS cgst, i.totalSgst AS sgst, i.totalIgst AS igst,
               i.grandTotal AS grandTotal
        FROM invoices i
        JOIN parties p ON p.id = i.partyId
        WHERE i.type IN ('SALES', 'SALES_RETURN')
          AND p.gstRegistrationType != 'UNREGISTERED'
          AND i.timestamp BETWEEN ? AND ?
        ORDER BY i.timestamp ASC
    """
    return createFlow(__db, false, arrayOf("invoices", "parties")) { _connection ->
      getB2BInvoicesLambda0(_sql, startDate, endDate, this@InvoiceRegisterDao_Impl, _connection)
    }
  }

  public override fun getB2CSSummary(startDate: Long, endDate: Long):
      Flow<List<B2CSAggregate>> {
    // Rows are unregistered-party totals per tax rate. As in getHsnSummary, the ELSE branches are
    // returns only.
    val _sql: String = """
        SELECT ii.taxPercent AS taxPercent,
               SUM(CASE WHEN inv.type = 'SALES' THEN ii.taxableAmount ELSE -ii.taxableAmount END) AS netTaxable,
               SUM(CASE WHEN inv.type = 'SALES' THEN ii.cgst ELSE -ii.cgst END) AS netCgst,
               SUM(CASE WHEN inv.type = 'SALES' THEN ii.sgst ELSE -ii.sgst END) AS netSgst,
               SUM(CASE WHEN inv.type = 'SALES' THEN ii.igst ELSE -ii.igst END) AS netIgst
        FROM invoice_items ii
        JOIN invoices inv ON inv.id = ii.invoiceId
        JOIN parties p ON p.id = inv.partyId
        WHERE inv.type IN ('SALES', 'SALES_RETURN')
          AND p.gstRegistrationType = 'UNREGISTERED'
          AND inv.timestamp BETWEEN ? AND ?
        GROUP BY ii.taxPercent
        ORDER BY ii.taxPercent ASC
    """
    return createFlow(__db, false, arrayOf("invoice_items", "invoices", "parties")) { _connection ->
      getB2CSSummaryLambda0(_sql, startDate, endDate, _connection)
    }
  }

  public override suspend fun getInvoiceLinesWithDetails(invoiceId: String):
      List<InvoiceLineWithDetails> {
    // The LEFT JOINs still return a line whose batch or item row is absent, with null name, batch
    // number and HSN. Ordering by rowid returns lines in the order they were stored.
    val _sql: String = """
        SELECT ii.*, i.name AS itemName, b.batchNumber AS batchNum, i.hsnCode AS hsnCode
        FROM invoice_items ii
        LEFT JOIN batches b ON b.id = ii.batchId
        LEFT JOIN items i ON i.id = b.itemId
        WHERE ii.invoiceId = ?
        ORDER BY ii.rowid ASC
    """
    // The read runs as read-only and outside a transaction, once per call, unlike the Flow
    // queries.
    return performSuspending(__db, true, false) { _connection ->
      getInvoiceLinesWithDetailsLambda0(_sql, invoiceId, this@InvoiceRegisterDao_Impl, _connection)
    }
  }

  public override fun getSalesAttributionInRange(startDate: Long, endDate: Long):
      Flow<List<InvoiceCostAggregate>> {
    // Lines not created from an order get a null salesmanId through the LEFT JOINs. Grouping by
    // invoice and employee splits one invoice into several rows when its lines come from orders of
    // different salesmen.
    val _sql: String = """
        SELECT ii.invoiceId AS invoiceId, inv.timestamp AS timestamp, inv.type AS type,
               o.employeeId AS salesmanId,
               COALESCE(SUM(ii.taxableAmount), 0.0) AS taxableAmount,
               COALESCE(SUM(ii.lineTotal), 0.0) AS lineTotal,
               COALESCE(SUM(ii.quantity * ii.uomConversion * b.purchasePricePerBase), 0.0) AS costAmount
        FROM invoice_items ii
        JOIN invoices inv ON inv.id = ii.invoiceId
        JOIN batches b ON b.id = ii.batchId
        LEFT JOIN order_items oi ON oi.id = ii.sourceOrderItemId
        LEFT JOIN orders o ON o.id = oi.orderId
        WHERE inv.timestamp BETWEEN ? AND ?
          AND (
              inv.type = 'SALES_RETURN'
              OR (inv.type = 'SALES' AND NOT EXISTS (
                      SELECT 1 FROM invoices m
                      WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = inv.id))
              OR (inv.type = 'SALES_MEMO' AND inv.convertedToInvoiceId IS NULL)
          )
        GROUP BY ii.invoiceId, o.employeeId
    """
    return createFlow(__db, false, arrayOf("invoice_items", "invoices", "batches", "order_items",
        "orders")) { _connection ->
      getSalesAttributionInRangeLambda0(_sql, startDate, endDate, this@InvoiceRegisterDao_Impl,
          _connection)
    }
  }
}
