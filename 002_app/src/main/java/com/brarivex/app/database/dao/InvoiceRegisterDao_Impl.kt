/*
 * Serves read-only sales, tax, stock and sync reports through Room. Results come either as Flows
 * that re-run when a listed table changes or as one-shot suspend reads. Each public method holds
 * its SQL and passes it, with a connection, to a private helper. The helper prepares the
 * statement, binds arguments in placeholder order, steps through the rows, maps each one into a
 * result object, and closes the statement in a finally block. Two converter instances owned by the
 * DAO turn enum values to and from their stored text. Many sales reports share one filter:
 * returns, SALES invoices that no memo row names in convertedToInvoiceId, and memo rows not yet
 * converted.
 */
package com.brarivex.app.database.dao

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.ItemCondition
import com.brarivex.app.contracts.enums.ReturnReason
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.converter.DistroStatusConverters
import com.brarivex.app.database.converter.DistroTypeConverters
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.database.entity.InvoiceLineWithDetails
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

// Room implementation of InvoiceRegisterDao: pending sync invoices, sales by brand, item and
// customer performance, HSN and B2B/B2C summaries, invoice lines and sales attribution.
@Suppress("UNCHECKED_CAST", "LocalVariableName", "REDUNDANT_NULLABLE", "DEPRECATION",
    "CAST_NEVER_SUCCEEDS", "REDUNDANT_PROJECTION", "NAME_SHADOWING")
/**
 * Every InvoiceRegisterDao method follows one pattern. The public method builds its SQL, then
 * wraps a helper call either in createFlow, which re-runs it after writes to the named tables, or
 * in performSuspending for a single read. Helpers inside the class reach the converter fields
 * directly or through a dao argument, which every caller shown passes as this instance. Helpers in
 * the companion object have no instance of their own, so they need that argument to reach the
 * private converters.
 */
public class InvoiceRegisterDao_Impl(
  __db: RoomDatabase,
) : InvoiceRegisterDao {
  /**
   * The database every query runs against. It is assigned once in init and never reassigned, so
   * all Flows and suspend reads share one Room instance and the same table invalidation tracking.
   */
  private val __db: RoomDatabase

  /**
   * Created with the DAO and shared by all helpers. It turns InvoiceType into the text bound to
   * type placeholders and turns stored type text back into the enum. It also maps the condition
   * and return reason text on invoice lines.
   */
  private val __distroTypeConverters: DistroTypeConverters = DistroTypeConverters()

  /**
   * Shared reader for the SyncStatus, Uom and CustomerChannel text columns. Helpers call it once
   * per row, so one instance serves every row of every query in this class.
   */
  private val __distroStatusConverters: DistroStatusConverters = DistroStatusConverters()

  init {
    // Inside init the constructor parameter shadows the property, so the this. prefix is what
    // stores the value in the field. A bare __db = __db would try to reassign the parameter and
    // would not compile, and the property would stay unassigned.
    this.__db = __db
  }

  /**
   * Emits the sync queue: invoices whose syncStatus is PENDING or FAILED, newest timestamp first,
   * each with its party's name. The join to parties is an inner join, so an invoice whose partyId
   * has no parties row is not listed. observePendingSyncInvoicesQuery reads the columns by
   * position, so the select order here must match its indices 0 to 7.
   */
  public override fun observePendingSyncInvoices(): Flow<List<PendingInvoiceSummary>> {
    val _sql: String = """
        SELECT i.id AS id, p.name AS partyName, i.type AS type,
               i.grandTotal AS grandTotal, i.timestamp AS timestamp, i.syncStatus AS syncStatus,
               i.invoiceNumber AS invoiceNumber, i.syncFailureReason AS syncFailureReason
        FROM invoices i
        JOIN parties p ON p.id = i.partyId
        WHERE i.syncStatus IN ('PENDING', 'FAILED')
        ORDER BY i.timestamp DESC
    """
    // createFlow runs the query again after any write to a table in the array and emits the new
    // list. false means no transaction wraps the read. A table that the SQL reads but the array
    // leaves out would not trigger a refresh when it changes.
    return createFlow(__db, false, arrayOf("invoices", "parties")) { _connection ->
      observePendingSyncInvoicesQuery(_sql, this@InvoiceRegisterDao_Impl, _connection)
    }
  }

  /**
   * Nets sales per brand over the inclusive timestamp range: lines on SALES_RETURN invoices
   * subtract and lines on other counted invoices add. For example, a SALES line with taxable 1000
   * and a return line with taxable 150 for the same brand give netTaxable 850 and invoiceCount 2,
   * because the distinct count includes return invoices. Items with no brandId, or whose brandId
   * is missing from brands, fall under a NULL brandId group, or show a NULL brandName.
   */
  public override fun getSalesByBrand(startDate: Long, endDate: Long):
      Flow<List<BrandSalesAggregate>> {
    // The WHERE filter decides which invoices count. A return always counts. A SALES invoice
    // counts unless some SALES_MEMO row names it in convertedToInvoiceId, and a memo counts only
    // while its own convertedToInvoiceId is NULL. Take S1 SALES 500, S2 SALES 400 named by memo
    // M2, M1 an unconverted memo of 200, M2 a converted memo of 200, and R1 a return of 50. Only
    // S1, M1 and R1 pass, so netTotal is 500 + 200 - 50 = 650.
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
    // Brands, items and batches are watched along with the invoice tables. Renaming a brand, or
    // changing an item's brandId, therefore refreshes the totals as well.
    return createFlow(__db, false, arrayOf("invoice_items", "invoices", "batches", "items",
        "brands")) { _connection ->
      getSalesByBrandQuery(_sql, startDate, endDate, _connection)
    }
  }

  /**
   * Lists every active item, sold or not, with its totals for the range and its stock on hand.
   * Sales figures come from subquery s, which uses the same counted-invoice filter and sign rule
   * as getSalesByBrand. Items with no row in s get zeros through COALESCE. Rows are ordered by
   * netTaxable, largest first. Unsold items therefore sit below items with net sales and above
   * items whose returns outweigh their sales in the range.
   */
  public override fun getItemPerformance(startDate: Long, endDate: Long):
      Flow<List<ItemPerformanceAggregate>> {
    // Quantities are summed in base units as quantity times uomConversion. Three packs of 12 sold
    // and 5 units returned give netQtyBase 36 - 5 = 31. netCost prices the same base units at each
    // batch's purchasePricePerBase. customerCount counts distinct parties on non-return invoices
    // only: the CASE yields NULL for returns and COUNT DISTINCT skips NULL. Subquery st sums
    // currentStockBase over active batches with positive stock and ignores the date range.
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
    // Both placeholders sit inside subquery s, so getItemPerformanceQuery binds startDate and
    // endDate at indices 1 and 2. Brands and categories are watched because the names shown in
    // each row come from them.
    return createFlow(__db, false, arrayOf("items", "brands", "categories", "invoice_items",
        "invoices", "batches")) { _connection ->
      getItemPerformanceQuery(_sql, startDate, endDate, this@InvoiceRegisterDao_Impl,
          _connection)
    }
  }

  /**
   * Builds one row per active CUSTOMER party from five subqueries, each joined on party id. Every
   * column except lastBoughtMillis falls back to zero when the party has no matching rows.
   * lastBoughtMillis has no date bound and no COALESCE. It is the latest counted SALES invoice, or
   * unconverted memo without a sourceMemoId, at any time, and stays NULL for a party with none.
   * Rows are sorted by netSales, highest first.
   */
  public override fun getCustomerPerformance(startDate: Long, endDate: Long):
      Flow<List<CustomerPerformanceAggregate>> {
    // The eight placeholders come in pairs, in order: the ranges of ln, bl, pay and wo. ln works
    // per line. A sale with taxable 1000 and a return with taxable 200 give grossSales 1000,
    // returnValue 200 and netSales 800, so netSales equals grossSales minus returnValue. bl works
    // per invoice: billCount counts non-return invoices, while schemeRebate sums the rebate of
    // every counted invoice, returns included.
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
    // pay filters allocations by their own timestamp, not the invoice's, and counts only PAYMENT
    // rows with a positive amount. weightedAgeMillis sums amount times the gap between invoice and
    // payment. For example, 500 paid 2 days after billing and 300 paid 5 days after give 500×2 +
    // 300×5 = 2500 amount-days, in milliseconds. Dividing that by paidAmount 800 gives an
    // amount-weighted delay of 3.125 days. WRITE_OFF rows are summed separately into writtenOff,
    // whatever their sign.
    return createFlow(__db, false, arrayOf("parties", "routes", "invoice_items", "invoices",
        "batches", "payment_allocations")) { _connection ->
      getCustomerPerformanceQuery(_sql, startDate, endDate, this@InvoiceRegisterDao_Impl,
          _connection)
    }
  }

  /**
   * Summarises SALES and SALES_RETURN lines by HSN code, tax rate and base unit. Memos and
   * conversion links play no part here. A SALES line adds and a return subtracts: 10 base units
   * sold and 2 returned at 18% under one code give totalQtyBase 8, and taxable, CGST, SGST and
   * IGST are netted the same way. Rows are sorted by code, then rate, so one code with two rates
   * yields two adjacent rows.
   */
  public override fun getHsnSummary(startDate: Long, endDate: Long):
      Flow<List<HsnSummaryAggregate>> {
    // The WHERE admits only two types, so each CASE's ELSE branch applies to returns alone.
    // invoiceCount counts distinct invoices within a group. An invoice with three lines at one
    // rate counts once, while an invoice with lines at two rates counts once in each of the two
    // groups.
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
    // Parties are not read by this SQL, so only these four tables trigger a refresh.
    return createFlow(__db, false, arrayOf("invoice_items", "invoices", "batches", "items")) {
        _connection ->
      getHsnSummaryQuery(_sql, startDate, endDate, this@InvoiceRegisterDao_Impl, _connection)
    }
  }

  /**
   * Lists SALES and SALES_RETURN invoices in the range whose party's gstRegistrationType is not
   * UNREGISTERED, oldest first. Each row carries invoice-level totals: subTotal as taxable, the
   * three tax heads, and grandTotal. Return rows keep their stored amounts unchanged, and the type
   * column tells a reader which rows to subtract.
   */
  public override fun getB2BInvoices(startDate: Long, endDate: Long): Flow<List<B2BInvoiceRow>> {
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
    // readB2BInvoices reads columns by position, so the select order here fixes the indices 0 to
    // 10 it uses.
    return createFlow(__db, false, arrayOf("invoices", "parties")) { _connection ->
      readB2BInvoices(_sql, startDate, endDate, _connection)
    }
  }

  /**
   * Totals lines sold to UNREGISTERED parties per tax rate, with returns subtracted. A 12% sale
   * with taxable 400 and a 12% return with taxable 100 give one row with netTaxable 300. As in the
   * HSN summary, memos are not counted.
   */
  public override fun getB2CSSummary(startDate: Long, endDate: Long):
      Flow<List<B2CSAggregate>> {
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
    // Parties are watched because a change to a party's gstRegistrationType moves its lines into
    // or out of this summary.
    return createFlow(__db, false, arrayOf("invoice_items", "invoices", "parties")) { _connection ->
      readB2CSSummary(_sql, startDate, endDate, _connection)
    }
  }

  /**
   * Loads one invoice's lines together with the item name, batch number and HSN code. Both joins
   * are LEFT joins, so a line whose batch or item row is gone is still returned, with those three
   * fields null. In this SQL the alias i stands for items, not invoices.
   */
  public override suspend fun getInvoiceLinesWithDetails(invoiceId: String):
      List<InvoiceLineWithDetails> {
    // ii.* supplies the InvoiceItemEntity columns, and readInvoiceLinesWithDetails finds each one
    // by name. The aliases itemName, batchNum and hsnCode must keep these names because the reader
    // looks them up by those strings. Ordering by SQLite's rowid returns the lines in rowid order
    // rather than by any entity column.
    val _sql: String = """
        SELECT ii.*, i.name AS itemName, b.batchNumber AS batchNum, i.hsnCode AS hsnCode
        FROM invoice_items ii
        LEFT JOIN batches b ON b.id = ii.batchId
        LEFT JOIN items i ON i.id = b.itemId
        WHERE ii.invoiceId = ?
        ORDER BY ii.rowid ASC
    """
    // performSuspending runs the read once. true marks it read-only, and false means no
    // transaction wraps it. No Flow is built, so later edits to the lines are not pushed to the
    // caller.
    return performSuspending(__db, true, false) { _connection ->
      readInvoiceLinesWithDetails(_sql, invoiceId, _connection)
    }
  }

  /**
   * Gives sales and cost per invoice, split by the employee on the order each line came from. A
   * line with no sourceOrderItemId, or whose order item or order row is missing, gets a NULL
   * salesmanId. One invoice can therefore yield two rows: one for an employee and one for NULL.
   * Amounts keep their stored sign on returns, and the type column lets the caller subtract them.
   */
  public override fun getSalesAttributionInRange(startDate: Long, endDate: Long):
      Flow<List<InvoiceCostAggregate>> {
    // Grouping by invoice and employee gives one row per employee when an invoice was built from
    // orders of two employees. costAmount prices base units at each batch's purchasePricePerBase:
    // 2 packs of 6 at 10 per base unit give 120. timestamp and type come from the invoice, which
    // is the same for every line in the group.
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
    // order_items and orders are watched, so relinking a line to another order, or changing an
    // order's employeeId, moves amounts between salesman rows.
    return createFlow(__db, false, arrayOf("invoice_items", "invoices", "batches", "order_items",
        "orders")) { _connection ->
      readSalesAttributionInRange(_sql, startDate, endDate,
          _connection)
    }
  }

  /**
   * Lists active customers with their route, the route's assigned employee, quietAfterDays, and
   * their latest billing and ordering times. Neither time is limited by date. lastBilledMillis is
   * the newest counted SALES invoice or unconverted memo without a sourceMemoId. lastOrderedMillis
   * is the newest order whose status is not CANCELLED. A customer with no such rows gets NULL
   * times, not zero.
   */
  public override fun observeCustomerLastActivity(): Flow<List<CustomerLastActivityRow>> {
    // Rows are read by position, so the select list keeps the order the helper expects.
    val _sql: String = """
        SELECT p.id AS partyId,
               p.name AS partyName,
               r.name AS routeName,
               e.name AS repName,
               p.quietAfterDays AS quietAfterDays,
               lb.lastBilledMillis AS lastBilledMillis,
               lo.lastOrderedMillis AS lastOrderedMillis
        FROM parties p
        LEFT JOIN routes r ON r.id = p.routeId
        LEFT JOIN employees e ON e.id = r.assignedEmployeeId
        LEFT JOIN (
            SELECT i.partyId AS partyId, MAX(i.timestamp) AS lastBilledMillis
            FROM invoices i
            WHERE ((i.type = 'SALES' AND NOT EXISTS (
                      SELECT 1 FROM invoices m
                      WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = i.id))
                 OR (i.type = 'SALES_MEMO' AND i.convertedToInvoiceId IS NULL AND i.sourceMemoId IS NULL))
            GROUP BY i.partyId
        ) lb ON lb.partyId = p.id
        LEFT JOIN (
            SELECT o.partyId AS partyId, MAX(o.timestamp) AS lastOrderedMillis
            FROM orders o
            WHERE o.status != 'CANCELLED'
            GROUP BY o.partyId
        ) lo ON lo.partyId = p.id
        WHERE p.type = 'CUSTOMER' AND p.isActive = 1
    """
    // observeCustomerLastActivityListQuery returns an empty list when no active customer exists.
    // employees is watched because repName comes from that table.
    return createFlow(__db, false, arrayOf("parties", "routes", "employees", "invoices",
        "orders")) { _connection ->
      observeCustomerLastActivityListQuery(_sql, _connection)
    }
  }

  /**
   * Observes one customer. The Flow emits null when the id matches no active CUSTOMER party. That
   * includes a party deactivated later, since its row then drops out of the WHERE and the next run
   * finds nothing.
   */
  public override fun observeCustomerLastActivity(partyId: String): Flow<CustomerLastActivityRow?> {
    // The same SQL as the list query with the party id bound to its one placeholder.
    val _sql: String = """
        SELECT p.id AS partyId,
               p.name AS partyName,
               r.name AS routeName,
               e.name AS repName,
               p.quietAfterDays AS quietAfterDays,
               lb.lastBilledMillis AS lastBilledMillis,
               lo.lastOrderedMillis AS lastOrderedMillis
        FROM parties p
        LEFT JOIN routes r ON r.id = p.routeId
        LEFT JOIN employees e ON e.id = r.assignedEmployeeId
        LEFT JOIN (
            SELECT i.partyId AS partyId, MAX(i.timestamp) AS lastBilledMillis
            FROM invoices i
            WHERE ((i.type = 'SALES' AND NOT EXISTS (
                      SELECT 1 FROM invoices m
                      WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = i.id))
                 OR (i.type = 'SALES_MEMO' AND i.convertedToInvoiceId IS NULL AND i.sourceMemoId IS NULL))
            GROUP BY i.partyId
        ) lb ON lb.partyId = p.id
        LEFT JOIN (
            SELECT o.partyId AS partyId, MAX(o.timestamp) AS lastOrderedMillis
            FROM orders o
            WHERE o.status != 'CANCELLED'
            GROUP BY o.partyId
        ) lo ON lo.partyId = p.id
        WHERE p.type = 'CUSTOMER' AND p.isActive = 1
          AND p.id = ?
        """
    // observeCustomerLastActivityQuery binds partyId at index 1, the only placeholder, which sits
    // in the outer WHERE.
    return createFlow(__db, false, arrayOf("parties", "routes", "employees", "invoices",
        "orders")) { _connection ->
      observeCustomerLastActivityQuery(_sql, partyId, _connection)
    }
  }

  /**
   * Returns invoices of one type in the inclusive range, newest first. The type is bound as the
   * converter's text for the enum, so that text must match what is stored in invoices.type for any
   * row to be found.
   */
  public override fun getInvoicesByTypeAndDateRange(type: InvoiceType, startDate: Long, endDate: Long):
      Flow<List<InvoiceEntity>> {
    // The placeholder order is type, startDate, endDate, and the helper binds them at 1, 2 and 3
    // in that order.
    val _sql: String = "SELECT * FROM invoices WHERE type = ? AND timestamp BETWEEN ? AND ? ORDER BY timestamp DESC"
    return createFlow(__db, false, arrayOf("invoices")) { _connection ->
      getInvoicesByTypeAndDateRangeQuery(_sql, type, startDate, endDate, _connection)
    }
  }

  /**
   * Returns invoices whose type is in the list and whose timestamp is at or before asOfDate. Rows
   * are ordered by party, then oldest first within each party. The SQL is built on each call
   * because the IN list's length depends on types.size.
   */
  public override fun getInvoicesByTypesUpToDate(types: List<InvoiceType>, asOfDate: Long):
      Flow<List<InvoiceEntity>> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("""
        SELECT * FROM invoices
        WHERE type IN (""")
    // _inputSize is handed to queryInvoicesByTypesUpToDate, which places asOfDate at index
    // _inputSize + 1. With types [SALES, SALES_RETURN] the SQL reads IN (?,?), the two type texts
    // bind at 1 and 2, and asOfDate binds at 3.
    val _inputSize: Int = types.size
    // One placeholder per type; asOfDate binds right after them.
    appendPlaceholders(_stringBuilder, _inputSize)
    // The first character of this raw string is the closing parenthesis of the IN list opened
    // before the placeholders.
    _stringBuilder.append(""") AND timestamp <= ?
        ORDER BY partyId ASC, timestamp ASC
        """)
    val _sql: String = _stringBuilder.toString()
    // The Flow block captures the built SQL and the types list, so every re-run reuses the same
    // text and the same bound values.
    return createFlow(__db, false, arrayOf("invoices")) { _connection ->
      queryInvoicesByTypesUpToDate(_sql, types, _inputSize, asOfDate, _connection)
    }
  }

  /**
   * Business sales: SALES invoices that no memo row names in convertedToInvoiceId, plus memos
   * whose own convertedToInvoiceId is NULL, newest first. Returns are left out here, unlike the
   * report queries that share the rest of this filter.
   */
  public override fun getBusinessSalesInRange(startDate: Long, endDate: Long):
      Flow<List<InvoiceEntity>> {
    val _sql: String = """
        SELECT * FROM invoices i
        WHERE i.timestamp BETWEEN ? AND ?
          AND (
              (i.type = 'SALES' AND NOT EXISTS (
                   SELECT 1 FROM invoices m
                   WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = i.id))
              OR (i.type = 'SALES_MEMO' AND i.convertedToInvoiceId IS NULL)
          )
        ORDER BY i.timestamp DESC
    """
    // Only invoices is read, so it is the only watched table. Setting a memo's
    // convertedToInvoiceId changes which rows qualify, and that write refreshes the list.
    return createFlow(__db, false, arrayOf("invoices")) { _connection ->
      queryBusinessSalesInRange(_sql, startDate, endDate, _connection)
    }
  }

  /**
   * Produces four turnover totals, each a sum of subTotal minus schemeRebate over invoices in the
   * range. The conditions split SALES into invoices a memo names and invoices none does. As a
   * result, businessTurnover equals gstTurnover minus convertedMemoTurnover plus memoTurnover.
   */
  public override fun getTurnoverReconciliation(startDate: Long, endDate: Long):
      Flow<TurnoverReconciliation> {
    // Worked case: SALES A of 1000 and SALES B of 300 that a memo names in convertedToInvoiceId,
    // plus an unconverted memo of 200, all with rebate 0. gstTurnover is 1300,
    // convertedMemoTurnover 300, memoTurnover 200, and businessTurnover 1000 + 200 = 1200, which
    // is 1300 - 300 + 200. The EXISTS subqueries search all invoices, so a memo dated outside the
    // range still marks its target.
    val _sql: String = """
        SELECT
          COALESCE(SUM(CASE
            WHEN (i.type = 'SALES' AND NOT EXISTS (
                    SELECT 1 FROM invoices m
                    WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = i.id))
              OR (i.type = 'SALES_MEMO' AND i.convertedToInvoiceId IS NULL)
            THEN i.subTotal - i.schemeRebate ELSE 0 END), 0.0) AS businessTurnover,
          COALESCE(SUM(CASE
            WHEN i.type = 'SALES_MEMO' AND i.convertedToInvoiceId IS NULL
            THEN i.subTotal - i.schemeRebate ELSE 0 END), 0.0) AS memoTurnover,
          COALESCE(SUM(CASE
            WHEN i.type = 'SALES' AND EXISTS (
                   SELECT 1 FROM invoices m2
                   WHERE m2.type = 'SALES_MEMO' AND m2.convertedToInvoiceId = i.id)
            THEN i.subTotal - i.schemeRebate ELSE 0 END), 0.0) AS convertedMemoTurnover,
          COALESCE(SUM(CASE
            WHEN i.type = 'SALES'
            THEN i.subTotal - i.schemeRebate ELSE 0 END), 0.0) AS gstTurnover
        FROM invoices i
        WHERE i.timestamp BETWEEN ? AND ?
    """
    // The aggregate has no GROUP BY, so SQLite returns one row even when no invoice falls in the
    // range. COALESCE turns those empty sums into 0.0, so such a range yields four zeros.
    return createFlow(__db, false, arrayOf("invoices")) { _connection ->
      queryTurnoverReconciliation(_sql, startDate, endDate, _connection)
    }
  }

  /**
   * Sales register: every SALES invoice plus memos with convertedToInvoiceId NULL, newest first.
   * Unlike getBusinessSalesInRange, it keeps SALES invoices that a memo names in
   * convertedToInvoiceId. The two lists differ by exactly those invoices.
   */
  public override fun getSalesRegisterInRange(startDate: Long, endDate: Long):
      Flow<List<InvoiceEntity>> {
    val _sql: String = """
        SELECT * FROM invoices i
        WHERE i.timestamp BETWEEN ? AND ?
          AND (i.type = 'SALES' OR (i.type = 'SALES_MEMO' AND i.convertedToInvoiceId IS NULL))
        ORDER BY i.timestamp DESC
    """
    // querySalesRegisterInRange lives in the companion object and reaches the converters through
    // the DAO passed here.
    return createFlow(__db, false, arrayOf("invoices")) { _connection ->
      querySalesRegisterInRange(_sql, startDate, endDate, this@InvoiceRegisterDao_Impl, _connection)
    }
  }

  /**
   * Distinct party names for the sales register range, sorted A to Z. The type condition matches
   * getSalesRegisterInRange, so these are the names behind that list. Two parties sharing a name
   * appear once.
   */
  public override fun getSalesRegisterPartyNamesInRange(startDate: Long, endDate: Long):
      Flow<List<String>> {
    val _sql: String = """
        SELECT DISTINCT p.name FROM parties p
        INNER JOIN invoices i ON i.partyId = p.id
        WHERE i.timestamp BETWEEN ? AND ?
          AND (i.type = 'SALES' OR (i.type = 'SALES_MEMO' AND i.convertedToInvoiceId IS NULL))
        ORDER BY p.name ASC
    """
    return createFlow(__db, false, arrayOf("parties", "invoices")) { _connection ->
      querySalesRegisterPartyNamesInRange(_sql, startDate, endDate, _connection)
    }
  }

  /**
   * For each SALES_MEMO row r with convertedToInvoiceId set, returns that invoice id and the
   * invoiceNumber of the row r names in sourceMemoId. The inner self-join drops r when its
   * sourceMemoId is NULL or points to no invoice. Rows are sorted by memo number as text, so M10
   * comes before M9.
   */
  public override fun observeMemoConversionSources(): Flow<List<MemoConversionSource>> {
    val _sql: String = """
        SELECT r.convertedToInvoiceId AS invoiceId, m.invoiceNumber AS memoNumber
        FROM invoices r
        INNER JOIN invoices m ON m.id = r.sourceMemoId
        WHERE r.type = 'SALES_MEMO' AND r.convertedToInvoiceId IS NOT NULL
        ORDER BY m.invoiceNumber ASC
    """
    return createFlow(__db, false, arrayOf("invoices")) { _connection ->
      queryMemoConversionSources(_sql, _connection)
    }
  }

  /**
   * Distinct party names for the business sales set, sorted by name. The condition matches
   * getBusinessSalesInRange. A party billed in the range only through SALES invoices that a memo
   * names is therefore absent here but present in getSalesRegisterPartyNamesInRange.
   */
  public override fun getBusinessSalesPartyNamesInRange(startDate: Long, endDate: Long):
      Flow<List<String>> {
    val _sql: String = """
        SELECT DISTINCT p.name FROM parties p
        INNER JOIN invoices i ON i.partyId = p.id
        WHERE i.timestamp BETWEEN ? AND ?
          AND (
              (i.type = 'SALES' AND NOT EXISTS (
                   SELECT 1 FROM invoices m
                   WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = i.id))
              OR (i.type = 'SALES_MEMO' AND i.convertedToInvoiceId IS NULL)
          )
        ORDER BY p.name ASC
    """
    return createFlow(__db, false, arrayOf("parties", "invoices")) { _connection ->
      queryBusinessSalesPartyNamesInRange(_sql, startDate, endDate, _connection)
    }
  }

  /**
   * Returns a one-time read of one invoice's lines with no joins. There is no ORDER BY, so the
   * order is whatever SQLite returns.
   */
  public override suspend fun getInvoiceLines(invoiceId: String): List<InvoiceItemEntity> {
    val _sql: String = "SELECT * FROM invoice_items WHERE invoiceId = ?"
    // Companion helper queryInvoiceLines needs this DAO to reach the private converter fields.
    return performSuspending(__db, true, false) { _connection ->
      queryInvoiceLines(_sql, invoiceId, this@InvoiceRegisterDao_Impl, _connection)
    }
  }

  /**
   * Distinct party names with at least one invoice of the given type in the range, sorted A to Z.
   * The type binds first, then the range.
   */
  public override fun getPartyNamesInRange(type: InvoiceType, startDate: Long, endDate: Long):
      Flow<List<String>> {
    val _sql: String = """
        SELECT DISTINCT p.name FROM parties p
        INNER JOIN invoices i ON i.partyId = p.id
        WHERE i.type = ? AND i.timestamp BETWEEN ? AND ?
        ORDER BY p.name ASC
    """
    return createFlow(__db, false, arrayOf("parties", "invoices")) { _connection ->
      __query_com_brarivex_app_database_dao_InvoiceRegisterDao_Impl_partyNamesInRangeQuery__1(_connection, _sql, type, startDate, endDate)
    }
  }

  /**
   * Latest sales invoices for one party: SALES and SALES_MEMO rows without a sourceMemoId, newest
   * first, at most limit rows. Conversion links are not checked here, so a SALES invoice that a
   * memo names in convertedToInvoiceId is still listed.
   */
  public override fun getRecentSalesInvoicesForParty(partyId: String, limit: Int):
      Flow<List<InvoiceEntity>> {
    val _sql: String = """
        SELECT * FROM invoices
        WHERE partyId = ? AND type IN ('SALES', 'SALES_MEMO') AND sourceMemoId IS NULL
        ORDER BY timestamp DESC
        LIMIT ?
    """
    return createFlow(__db, false, arrayOf("invoices")) { _connection ->
      __query_com_brarivex_app_database_dao_InvoiceRegisterDao_Impl_recentSalesInvoicesForPartyQuery__7(_connection, _sql, partyId, limit)
    }
  }

  /**
   * Same filter and order as getRecentSalesInvoicesForParty but with no LIMIT, so every matching
   * invoice is emitted.
   */
  public override fun getAllSalesInvoicesForParty(partyId: String): Flow<List<InvoiceEntity>> {
    val _sql: String = """
        SELECT * FROM invoices
        WHERE partyId = ? AND type IN ('SALES', 'SALES_MEMO') AND sourceMemoId IS NULL
        ORDER BY timestamp DESC
    """
    return createFlow(__db, false, arrayOf("invoices")) { _connection ->
      __query_com_brarivex_app_database_dao_InvoiceRegisterDao_Impl_allSalesInvoicesForPartyQuery__9(_connection, _sql, partyId)
    }
  }

  /**
   * Finds invoices with at least one line taken from the order's items, newest first. DISTINCT
   * collapses repeats when several lines of one invoice come from that order, so an invoice with
   * three such lines is returned once.
   */
  public override suspend fun getInvoicesForOrder(orderId: String): List<InvoiceEntity> {
    val _sql: String = """
        SELECT DISTINCT i.* FROM invoices i
        INNER JOIN invoice_items ii ON ii.invoiceId = i.id
        INNER JOIN order_items oi ON oi.id = ii.sourceOrderItemId
        WHERE oi.orderId = ?
        ORDER BY i.timestamp DESC
    """
    return performSuspending(__db, true, false) { _connection ->
      queryInvoicesForOrder(_sql, orderId, this@InvoiceRegisterDao_Impl, _connection)
    }
  }

  /**
   * Emits order-invoice pairs for orders whose own timestamp is in the range; the invoice date is
   * not checked. DISTINCT leaves one pair per order and invoice, however many lines link them.
   */
  public override fun observeOrderInvoiceLinksInRange(startMs: Long, endMs: Long):
      Flow<List<OrderInvoiceLink>> {
    val _sql: String = """
        SELECT DISTINCT oi.orderId AS orderId, ii.invoiceId AS invoiceId
        FROM invoice_items ii
        INNER JOIN order_items oi ON oi.id = ii.sourceOrderItemId
        INNER JOIN orders o ON o.id = oi.orderId
        WHERE o.timestamp BETWEEN ? AND ?
    """
    return createFlow(__db, false, arrayOf("invoice_items", "order_items",
        "orders")) { _connection ->
      queryOrderInvoiceLinksInRange(_sql, startMs, endMs, _connection)
    }
  }

  /**
   * Looks up one invoice by id. queryInvoiceById returns null when no row matches.
   */
  public override suspend fun getInvoiceById(invoiceId: String): InvoiceEntity? {
    val _sql: String = "SELECT * FROM invoices WHERE id = ?"
    return performSuspending(__db, true, false) { _connection ->
      queryInvoiceById(_sql, invoiceId, this@InvoiceRegisterDao_Impl, _connection)
    }
  }

  /**
   * Same pairs as observeOrderInvoiceLinksInRange, but selected by the order's employeeId with no
   * date bound.
   */
  public override fun observeOrderInvoiceLinksForEmployee(employeeId: String):
      Flow<List<OrderInvoiceLink>> {
    val _sql: String = """
        SELECT DISTINCT oi.orderId AS orderId, ii.invoiceId AS invoiceId
        FROM invoice_items ii
        INNER JOIN order_items oi ON oi.id = ii.sourceOrderItemId
        INNER JOIN orders o ON o.id = oi.orderId
        WHERE o.employeeId = ?
    """
    return createFlow(__db, false, arrayOf("invoice_items", "order_items",
        "orders")) { _connection ->
      queryOrderInvoiceLinksForEmployee(_sql, employeeId, _connection)
    }
  }

  /**
   * EXISTS yields 1 or 0, which queryHasAnyInvoiceForParty turns into true or false. Every invoice
   * type counts, returns and purchases included.
   */
  public override suspend fun hasAnyInvoiceForParty(partyId: String): Boolean {
    val _sql: String = "SELECT EXISTS(SELECT 1 FROM invoices WHERE partyId = ?)"
    return performSuspending(__db, true, false) { _connection ->
      queryHasAnyInvoiceForParty(_sql, partyId, _connection)
    }
  }

  /**
   * Counts invoices still to sync, PENDING and FAILED together. At any moment the value is at
   * least what observeFailedInvoiceCount reports.
   */
  public override fun observePendingInvoiceCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM invoices WHERE syncStatus IN ('PENDING', 'FAILED')"
    return createFlow(__db, false, arrayOf("invoices")) { _connection ->
      queryPendingInvoiceCount(_sql, _connection)
    }
  }

  /**
   * Counts FAILED invoices only. COUNT(*) returns one row even when nothing matches, so the Flow
   * emits 0 rather than nothing.
   */
  public override fun observeFailedInvoiceCount(): Flow<Int> {
    val _sql: String = "SELECT COUNT(*) FROM invoices WHERE syncStatus = 'FAILED'"
    return createFlow(__db, false, arrayOf("invoices")) { _connection ->
      observeFailedInvoiceCountQuery(_sql, _connection)
    }
  }

  // Room DAO implementation for the invoice register. It holds the stock movement and net movement
  // queries as Flows, plus the row-mapping helpers that read customer activity and invoices from a
  // prepared statement. The two Flows read their rows through readStockMovementInRange and
  // readInvoiceNetMovementAfter.

  public override fun getStockMovementInRange(startDate: Long, endDate: Long): Flow<List<StockMovementAggregate>> {
    // For each item, nets inward and outward base quantity over the range on active batches.
    // netInwardBase is purchases minus purchase returns. netSalesBase is SALES plus SALES_MEMO
    // minus sales returns, with no check on conversion links. Buying 5 boxes of 10 and returning 1
    // box gives netInwardBase 40. Items with no qualifying lines are absent from the list rather
    // than zero.
    val _sql: String = "\n        SELECT itm.id AS itemId,\n               COALESCE(SUM(CASE WHEN inv.type = 'PURCHASE' THEN ii.quantity * ii.uomConversion\n                                  WHEN inv.type = 'PURCHASE_RETURN' THEN -(ii.quantity * ii.uomConversion)\n                                  ELSE 0 END), 0) AS netInwardBase,\n               COALESCE(SUM(CASE WHEN inv.type IN ('SALES', 'SALES_MEMO') THEN ii.quantity * ii.uomConversion\n                                  WHEN inv.type = 'SALES_RETURN' THEN -(ii.quantity * ii.uomConversion)\n                                  ELSE 0 END), 0) AS netSalesBase\n        FROM invoice_items ii\n        JOIN invoices inv ON inv.id = ii.invoiceId\n        JOIN batches b ON b.id = ii.batchId\n        JOIN items itm ON itm.id = b.itemId\n        WHERE b.isActive = 1\n          AND inv.type IN ('PURCHASE', 'SALES', 'SALES_MEMO', 'SALES_RETURN', 'PURCHASE_RETURN')\n          AND inv.timestamp BETWEEN ? AND ?\n        GROUP BY itm.id\n    "
    // Items and batches are watched because a batch's isActive flag and itemId decide which lines
    // count and under which item.
    return createFlow(__db, false, arrayOf("invoice_items", "invoices", "batches", "items")) { _connection ->
      readStockMovementInRange(_sql, startDate, endDate, _connection)
    }
  }

  /**
   * Gives each item's signed stock change from invoices on active batches dated after afterDate.
   * Purchases and sales returns add; sales, memos and purchase returns subtract. Receiving 10 base
   * units, selling 3 and taking 1 back gives netBase 8. When afterDate is later than every
   * invoice, the list is empty.
   */
  public override fun getInvoiceNetMovementAfter(afterDate: Long): Flow<List<ItemNetMovement>> {
    // The single placeholder is an exclusive lower bound and there is no upper bound, so invoices
    // with a future timestamp count too.
    val _sql: String = "\n        SELECT b.itemId AS itemId,\n               COALESCE(SUM(CASE WHEN inv.type IN ('PURCHASE', 'SALES_RETURN') THEN ii.quantity * ii.uomConversion\n                                  WHEN inv.type IN ('SALES', 'SALES_MEMO', 'PURCHASE_RETURN') THEN -(ii.quantity * ii.uomConversion)\n                                  ELSE 0 END), 0) AS netBase\n        FROM invoice_items ii\n        JOIN invoices inv ON inv.id = ii.invoiceId\n        JOIN batches b ON b.id = ii.batchId\n        WHERE b.isActive = 1\n          AND inv.timestamp > ?\n        GROUP BY b.itemId\n    "
    return createFlow(__db, false, arrayOf("invoice_items", "invoices", "batches")) { _connection ->
      readInvoiceNetMovementAfter(_sql, afterDate, _connection)
    }
  }

  // Maps every row of the customer activity query; columns are read by fixed position.
  private fun observeCustomerLastActivityListQuery(sql: String, connection: SQLiteConnection): List<CustomerLastActivityRow> {
    // Prepares the statement on the connection createFlow supplies. The finally block closes it
    // whether mapping finishes or throws.
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      // Indices 0 to 6 follow the select list of the customer activity SQL. Adding or reordering a
      // column there needs the same change here and in the single-party helper.
      val _columnIndexOfPartyId: Int = 0
      val _columnIndexOfPartyName: Int = 1
      val _columnIndexOfRouteName: Int = 2
      val _columnIndexOfRepName: Int = 3
      val _columnIndexOfQuietAfterDays: Int = 4
      val _columnIndexOfLastBilledMillis: Int = 5
      val _columnIndexOfLastOrderedMillis: Int = 6
      val _result: MutableList<CustomerLastActivityRow> = mutableListOf()
      // step moves to the next row and returns false after the last one, so an empty result gives
      // an empty list.
      while (_stmt.step()) {
        val _item: CustomerLastActivityRow
        val _tmpPartyId: String
        _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
        val _tmpPartyName: String
        _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
        val _tmpRouteName: String?
        if (_stmt.isNull(_columnIndexOfRouteName)) {
          _tmpRouteName = null
        } else {
          _tmpRouteName = _stmt.getText(_columnIndexOfRouteName)
        }
        val _tmpRepName: String?
        if (_stmt.isNull(_columnIndexOfRepName)) {
          _tmpRepName = null
        } else {
          _tmpRepName = _stmt.getText(_columnIndexOfRepName)
        }
        val _tmpQuietAfterDays: Int?
        if (_stmt.isNull(_columnIndexOfQuietAfterDays)) {
          _tmpQuietAfterDays = null
        } else {
          // quietAfterDays is read as a Long and narrowed with toInt, which keeps the low 32 bits.
          _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
        }
        val _tmpLastBilledMillis: Long?
        if (_stmt.isNull(_columnIndexOfLastBilledMillis)) {
          _tmpLastBilledMillis = null
        } else {
          _tmpLastBilledMillis = _stmt.getLong(_columnIndexOfLastBilledMillis)
        }
        val _tmpLastOrderedMillis: Long?
        if (_stmt.isNull(_columnIndexOfLastOrderedMillis)) {
          _tmpLastOrderedMillis = null
        } else {
          _tmpLastOrderedMillis = _stmt.getLong(_columnIndexOfLastOrderedMillis)
        }
        // The constructor arguments are positional, so their order must follow
        // CustomerLastActivityRow's parameter order.
        _item = CustomerLastActivityRow(_tmpPartyId,_tmpPartyName,_tmpRouteName,_tmpRepName,_tmpQuietAfterDays,_tmpLastBilledMillis,_tmpLastOrderedMillis)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  // Maps the first row of the customer activity query for one party, or null when there is none.
  private fun observeCustomerLastActivityQuery(sql: String, partyId: String, connection: SQLiteConnection): CustomerLastActivityRow? {
    // Uses the same column positions as the list helper. The only differences are the binding of
    // partyId and reading a single row.
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      val _argIndex: Int = 1
      _stmt.bindText(_argIndex, partyId)
      val _columnIndexOfPartyId: Int = 0
      val _columnIndexOfPartyName: Int = 1
      val _columnIndexOfRouteName: Int = 2
      val _columnIndexOfRepName: Int = 3
      val _columnIndexOfQuietAfterDays: Int = 4
      val _columnIndexOfLastBilledMillis: Int = 5
      val _columnIndexOfLastOrderedMillis: Int = 6
      val _result: CustomerLastActivityRow?
      if (_stmt.step()) {
        val _tmpPartyId: String
        _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
        val _tmpPartyName: String
        _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
        val _tmpRouteName: String?
        if (_stmt.isNull(_columnIndexOfRouteName)) {
          _tmpRouteName = null
        } else {
          _tmpRouteName = _stmt.getText(_columnIndexOfRouteName)
        }
        val _tmpRepName: String?
        if (_stmt.isNull(_columnIndexOfRepName)) {
          _tmpRepName = null
        } else {
          _tmpRepName = _stmt.getText(_columnIndexOfRepName)
        }
        val _tmpQuietAfterDays: Int?
        if (_stmt.isNull(_columnIndexOfQuietAfterDays)) {
          _tmpQuietAfterDays = null
        } else {
          _tmpQuietAfterDays = _stmt.getLong(_columnIndexOfQuietAfterDays).toInt()
        }
        val _tmpLastBilledMillis: Long?
        if (_stmt.isNull(_columnIndexOfLastBilledMillis)) {
          _tmpLastBilledMillis = null
        } else {
          _tmpLastBilledMillis = _stmt.getLong(_columnIndexOfLastBilledMillis)
        }
        val _tmpLastOrderedMillis: Long?
        if (_stmt.isNull(_columnIndexOfLastOrderedMillis)) {
          _tmpLastOrderedMillis = null
        } else {
          _tmpLastOrderedMillis = _stmt.getLong(_columnIndexOfLastOrderedMillis)
        }
        _result = CustomerLastActivityRow(_tmpPartyId,_tmpPartyName,_tmpRouteName,_tmpRepName,_tmpQuietAfterDays,_tmpLastBilledMillis,_tmpLastOrderedMillis)
      } else {
        // No row means the id is missing, inactive or not a CUSTOMER party, so the Flow emits
        // null.
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  // Binds the invoice type and date range, then maps each row to an InvoiceEntity by column name.
  private fun getInvoicesByTypeAndDateRangeQuery(
    sql: String,
    type: InvoiceType,
    startDate: Long,
    endDate: Long,
    connection: SQLiteConnection,
  ): List<InvoiceEntity> {
    // Binds the three placeholders, then finds each column by name, because SELECT * does not fix
    // a column order. getColumnIndexOrThrow throws if a named column is absent from the result.
    val _stmt: SQLiteStatement = connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      // The enum is bound as the converter's text, so the SQL compares stored text, not an
      // ordinal.
      val _tmpTypeName: String = __distroTypeConverters.fromInvoiceType(type)
      _stmt.bindText(_argIndex, _tmpTypeName)
      _argIndex = 2
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 3
      _stmt.bindLong(_argIndex, endDate)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
      val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfSubTotal: Int = getColumnIndexOrThrow(_stmt, "subTotal")
      val _columnIndexOfCashDiscount: Int = getColumnIndexOrThrow(_stmt, "cashDiscount")
      val _columnIndexOfTotalCgst: Int = getColumnIndexOrThrow(_stmt, "totalCgst")
      val _columnIndexOfTotalSgst: Int = getColumnIndexOrThrow(_stmt, "totalSgst")
      val _columnIndexOfTotalIgst: Int = getColumnIndexOrThrow(_stmt, "totalIgst")
      val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_stmt, "taxTotal")
      val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_stmt, "grandTotal")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
      val _columnIndexOfSchemeRebate: Int = getColumnIndexOrThrow(_stmt, "schemeRebate")
      val _columnIndexOfOriginalInvoiceId: Int = getColumnIndexOrThrow(_stmt, "originalInvoiceId")
      val _columnIndexOfOriginalInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "originalInvoiceNumber")
      val _columnIndexOfOriginalInvoiceDate: Int = getColumnIndexOrThrow(_stmt, "originalInvoiceDate")
      val _columnIndexOfRequiresDelivery: Int = getColumnIndexOrThrow(_stmt, "requiresDelivery")
      val _columnIndexOfSourceMemoId: Int = getColumnIndexOrThrow(_stmt, "sourceMemoId")
      val _columnIndexOfConvertedToInvoiceId: Int = getColumnIndexOrThrow(_stmt, "convertedToInvoiceId")
      val _columnIndexOfSyncFailureReason: Int = getColumnIndexOrThrow(_stmt, "syncFailureReason")
      val _result: MutableList<InvoiceEntity> = mutableListOf()
      // Each loop turn maps one row. Nullable columns are tested with isNull before reading;
      // non-null ones are read directly.
      while (_stmt.step()) {
        val _item: InvoiceEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpPartyId: String
        _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
        val _tmpInvoiceNumber: String
        _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        val _tmpType: InvoiceType
        val _tmpTypeText: String
        _tmpTypeText = _stmt.getText(_columnIndexOfType)
        _tmpType = __distroTypeConverters.toInvoiceType(_tmpTypeText)
        val _tmpSubTotal: Double
        _tmpSubTotal = _stmt.getDouble(_columnIndexOfSubTotal)
        val _tmpCashDiscount: Double
        _tmpCashDiscount = _stmt.getDouble(_columnIndexOfCashDiscount)
        val _tmpTotalCgst: Double
        _tmpTotalCgst = _stmt.getDouble(_columnIndexOfTotalCgst)
        val _tmpTotalSgst: Double
        _tmpTotalSgst = _stmt.getDouble(_columnIndexOfTotalSgst)
        val _tmpTotalIgst: Double
        _tmpTotalIgst = _stmt.getDouble(_columnIndexOfTotalIgst)
        val _tmpTaxTotal: Double
        _tmpTaxTotal = _stmt.getDouble(_columnIndexOfTaxTotal)
        val _tmpGrandTotal: Double
        _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
        val _tmpSyncStatus: SyncStatus
        val _tmpSyncStatusText: String
        _tmpSyncStatusText = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmpSyncStatusText)
        val _tmpSchemeRebate: Double
        _tmpSchemeRebate = _stmt.getDouble(_columnIndexOfSchemeRebate)
        val _tmpOriginalInvoiceId: String?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceId)) {
          _tmpOriginalInvoiceId = null
        } else {
          _tmpOriginalInvoiceId = _stmt.getText(_columnIndexOfOriginalInvoiceId)
        }
        val _tmpOriginalInvoiceNumber: String?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceNumber)) {
          _tmpOriginalInvoiceNumber = null
        } else {
          _tmpOriginalInvoiceNumber = _stmt.getText(_columnIndexOfOriginalInvoiceNumber)
        }
        val _tmpOriginalInvoiceDate: Long?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceDate)) {
          _tmpOriginalInvoiceDate = null
        } else {
          _tmpOriginalInvoiceDate = _stmt.getLong(_columnIndexOfOriginalInvoiceDate)
        }
        val _tmpRequiresDelivery: Boolean
        val _tmp: Int
        _tmp = _stmt.getLong(_columnIndexOfRequiresDelivery).toInt()
        // requiresDelivery is stored as an integer, and any non-zero value maps to true: 1 or 2
        // give true, 0 gives false.
        _tmpRequiresDelivery = _tmp != 0
        val _tmpSourceMemoId: String?
        if (_stmt.isNull(_columnIndexOfSourceMemoId)) {
          _tmpSourceMemoId = null
        } else {
          _tmpSourceMemoId = _stmt.getText(_columnIndexOfSourceMemoId)
        }
        val _tmpConvertedToInvoiceId: String?
        if (_stmt.isNull(_columnIndexOfConvertedToInvoiceId)) {
          _tmpConvertedToInvoiceId = null
        } else {
          _tmpConvertedToInvoiceId = _stmt.getText(_columnIndexOfConvertedToInvoiceId)
        }
        val _tmpSyncFailureReason: String?
        if (_stmt.isNull(_columnIndexOfSyncFailureReason)) {
          _tmpSyncFailureReason = null
        } else {
          _tmpSyncFailureReason = _stmt.getText(_columnIndexOfSyncFailureReason)
        }
        // InvoiceEntity is built from 21 positional arguments. A change to its constructor order
        // must be repeated here and in every other helper that builds it.
        _item = InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
  /**
   * Binds one text value per list entry, then asOfDate. The caller built the SQL with the same
   * number of placeholders from the same list.
   */
  private fun queryInvoicesByTypesUpToDate(
    _sql: String,
    types: List<InvoiceType>,
    _inputSize: Int,
    asOfDate: Long,
    _connection: SQLiteConnection,
  ): List<InvoiceEntity> {
    val _statement: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      // The loop moves _argIndex forward after each bind. With an empty list nothing is bound
      // here, and asOfDate lands at index 1.
      for (_item: InvoiceType in types) {
        val _tmp: String = __distroTypeConverters.fromInvoiceType(_item)
        _statement.bindText(_argIndex, _tmp)
        _argIndex++
      }
      // The date parameter follows the expanded list of type placeholders
      _argIndex = 1 + _inputSize
      _statement.bindLong(_argIndex, asOfDate)
      // Column lookups by name come after binding and read the same 21 invoices columns as the
      // other InvoiceEntity helpers.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_statement, "id")
      val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_statement, "partyId")
      val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_statement, "invoiceNumber")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_statement, "timestamp")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_statement, "type")
      val _columnIndexOfSubTotal: Int = getColumnIndexOrThrow(_statement, "subTotal")
      val _columnIndexOfCashDiscount: Int = getColumnIndexOrThrow(_statement, "cashDiscount")
      val _columnIndexOfTotalCgst: Int = getColumnIndexOrThrow(_statement, "totalCgst")
      val _columnIndexOfTotalSgst: Int = getColumnIndexOrThrow(_statement, "totalSgst")
      val _columnIndexOfTotalIgst: Int = getColumnIndexOrThrow(_statement, "totalIgst")
      val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_statement, "taxTotal")
      val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_statement, "grandTotal")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_statement, "syncStatus")
      val _columnIndexOfSchemeRebate: Int = getColumnIndexOrThrow(_statement, "schemeRebate")
      val _columnIndexOfOriginalInvoiceId: Int = getColumnIndexOrThrow(_statement, "originalInvoiceId")
      val _columnIndexOfOriginalInvoiceNumber: Int = getColumnIndexOrThrow(_statement, "originalInvoiceNumber")
      val _columnIndexOfOriginalInvoiceDate: Int = getColumnIndexOrThrow(_statement, "originalInvoiceDate")
      val _columnIndexOfRequiresDelivery: Int = getColumnIndexOrThrow(_statement, "requiresDelivery")
      val _columnIndexOfSourceMemoId: Int = getColumnIndexOrThrow(_statement, "sourceMemoId")
      val _columnIndexOfConvertedToInvoiceId: Int = getColumnIndexOrThrow(_statement, "convertedToInvoiceId")
      val _columnIndexOfSyncFailureReason: Int = getColumnIndexOrThrow(_statement, "syncFailureReason")
      val _result: MutableList<InvoiceEntity> = mutableListOf<InvoiceEntity>()
      while (_statement.step()) {
        val _item_1: InvoiceEntity
        val _tmpId: String
        _tmpId = _statement.getText(_columnIndexOfId)
        val _tmpPartyId: String
        _tmpPartyId = _statement.getText(_columnIndexOfPartyId)
        val _tmpInvoiceNumber: String
        _tmpInvoiceNumber = _statement.getText(_columnIndexOfInvoiceNumber)
        val _tmpTimestamp: Long
        _tmpTimestamp = _statement.getLong(_columnIndexOfTimestamp)
        val _tmpType: InvoiceType
        val _tmp_1: String
        _tmp_1 = _statement.getText(_columnIndexOfType)
        _tmpType = __distroTypeConverters.toInvoiceType(_tmp_1)
        val _tmpSubTotal: Double
        _tmpSubTotal = _statement.getDouble(_columnIndexOfSubTotal)
        val _tmpCashDiscount: Double
        _tmpCashDiscount = _statement.getDouble(_columnIndexOfCashDiscount)
        val _tmpTotalCgst: Double
        _tmpTotalCgst = _statement.getDouble(_columnIndexOfTotalCgst)
        val _tmpTotalSgst: Double
        _tmpTotalSgst = _statement.getDouble(_columnIndexOfTotalSgst)
        val _tmpTotalIgst: Double
        _tmpTotalIgst = _statement.getDouble(_columnIndexOfTotalIgst)
        val _tmpTaxTotal: Double
        _tmpTaxTotal = _statement.getDouble(_columnIndexOfTaxTotal)
        val _tmpGrandTotal: Double
        _tmpGrandTotal = _statement.getDouble(_columnIndexOfGrandTotal)
        val _tmpSyncStatus: SyncStatus
        val _tmp_2: String
        _tmp_2 = _statement.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
        val _tmpSchemeRebate: Double
        _tmpSchemeRebate = _statement.getDouble(_columnIndexOfSchemeRebate)
        val _tmpOriginalInvoiceId: String?
        if (_statement.isNull(_columnIndexOfOriginalInvoiceId)) {
          _tmpOriginalInvoiceId = null
        } else {
          _tmpOriginalInvoiceId = _statement.getText(_columnIndexOfOriginalInvoiceId)
        }
        val _tmpOriginalInvoiceNumber: String?
        if (_statement.isNull(_columnIndexOfOriginalInvoiceNumber)) {
          _tmpOriginalInvoiceNumber = null
        } else {
          _tmpOriginalInvoiceNumber = _statement.getText(_columnIndexOfOriginalInvoiceNumber)
        }
        val _tmpOriginalInvoiceDate: Long?
        if (_statement.isNull(_columnIndexOfOriginalInvoiceDate)) {
          _tmpOriginalInvoiceDate = null
        } else {
          _tmpOriginalInvoiceDate = _statement.getLong(_columnIndexOfOriginalInvoiceDate)
        }
        val _tmpRequiresDelivery: Boolean
        val _tmp_3: Int
        _tmp_3 = _statement.getLong(_columnIndexOfRequiresDelivery).toInt()
        _tmpRequiresDelivery = _tmp_3 != 0
        val _tmpSourceMemoId: String?
        if (_statement.isNull(_columnIndexOfSourceMemoId)) {
          _tmpSourceMemoId = null
        } else {
          _tmpSourceMemoId = _statement.getText(_columnIndexOfSourceMemoId)
        }
        val _tmpConvertedToInvoiceId: String?
        if (_statement.isNull(_columnIndexOfConvertedToInvoiceId)) {
          _tmpConvertedToInvoiceId = null
        } else {
          _tmpConvertedToInvoiceId = _statement.getText(_columnIndexOfConvertedToInvoiceId)
        }
        val _tmpSyncFailureReason: String?
        if (_statement.isNull(_columnIndexOfSyncFailureReason)) {
          _tmpSyncFailureReason = null
        } else {
          _tmpSyncFailureReason = _statement.getText(_columnIndexOfSyncFailureReason)
        }
        _item_1 = InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
        _result.add(_item_1)
      }
      return _result
    } finally {
      _statement.close()
    }
  }

  /**
   * Binds the inclusive range bounds and maps each business sales row into an InvoiceEntity by
   * column name.
   */
  private fun queryBusinessSalesInRange(
    _sql: String,
    startDate: Long,
    endDate: Long,
    _connection: SQLiteConnection,
  ): List<InvoiceEntity> {
    val _statement: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _statement.bindLong(_argIndex, startDate)
      _argIndex = 2
      _statement.bindLong(_argIndex, endDate)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_statement, "id")
      val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_statement, "partyId")
      val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_statement, "invoiceNumber")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_statement, "timestamp")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_statement, "type")
      val _columnIndexOfSubTotal: Int = getColumnIndexOrThrow(_statement, "subTotal")
      val _columnIndexOfCashDiscount: Int = getColumnIndexOrThrow(_statement, "cashDiscount")
      val _columnIndexOfTotalCgst: Int = getColumnIndexOrThrow(_statement, "totalCgst")
      val _columnIndexOfTotalSgst: Int = getColumnIndexOrThrow(_statement, "totalSgst")
      val _columnIndexOfTotalIgst: Int = getColumnIndexOrThrow(_statement, "totalIgst")
      val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_statement, "taxTotal")
      val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_statement, "grandTotal")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_statement, "syncStatus")
      val _columnIndexOfSchemeRebate: Int = getColumnIndexOrThrow(_statement, "schemeRebate")
      val _columnIndexOfOriginalInvoiceId: Int = getColumnIndexOrThrow(_statement, "originalInvoiceId")
      val _columnIndexOfOriginalInvoiceNumber: Int = getColumnIndexOrThrow(_statement, "originalInvoiceNumber")
      val _columnIndexOfOriginalInvoiceDate: Int = getColumnIndexOrThrow(_statement, "originalInvoiceDate")
      val _columnIndexOfRequiresDelivery: Int = getColumnIndexOrThrow(_statement, "requiresDelivery")
      val _columnIndexOfSourceMemoId: Int = getColumnIndexOrThrow(_statement, "sourceMemoId")
      val _columnIndexOfConvertedToInvoiceId: Int = getColumnIndexOrThrow(_statement, "convertedToInvoiceId")
      val _columnIndexOfSyncFailureReason: Int = getColumnIndexOrThrow(_statement, "syncFailureReason")
      val _result: MutableList<InvoiceEntity> = mutableListOf<InvoiceEntity>()
      while (_statement.step()) {
        val _item: InvoiceEntity
        val _tmpId: String
        _tmpId = _statement.getText(_columnIndexOfId)
        val _tmpPartyId: String
        _tmpPartyId = _statement.getText(_columnIndexOfPartyId)
        val _tmpInvoiceNumber: String
        _tmpInvoiceNumber = _statement.getText(_columnIndexOfInvoiceNumber)
        val _tmpTimestamp: Long
        _tmpTimestamp = _statement.getLong(_columnIndexOfTimestamp)
        val _tmpType: InvoiceType
        val _tmp: String
        _tmp = _statement.getText(_columnIndexOfType)
        // This helper uses the instance's own converter fields directly rather than a passed DAO,
        // which reaches the same objects.
        _tmpType = __distroTypeConverters.toInvoiceType(_tmp)
        val _tmpSubTotal: Double
        _tmpSubTotal = _statement.getDouble(_columnIndexOfSubTotal)
        val _tmpCashDiscount: Double
        _tmpCashDiscount = _statement.getDouble(_columnIndexOfCashDiscount)
        val _tmpTotalCgst: Double
        _tmpTotalCgst = _statement.getDouble(_columnIndexOfTotalCgst)
        val _tmpTotalSgst: Double
        _tmpTotalSgst = _statement.getDouble(_columnIndexOfTotalSgst)
        val _tmpTotalIgst: Double
        _tmpTotalIgst = _statement.getDouble(_columnIndexOfTotalIgst)
        val _tmpTaxTotal: Double
        _tmpTaxTotal = _statement.getDouble(_columnIndexOfTaxTotal)
        val _tmpGrandTotal: Double
        _tmpGrandTotal = _statement.getDouble(_columnIndexOfGrandTotal)
        val _tmpSyncStatus: SyncStatus
        val _tmp_1: String
        _tmp_1 = _statement.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
        val _tmpSchemeRebate: Double
        _tmpSchemeRebate = _statement.getDouble(_columnIndexOfSchemeRebate)
        val _tmpOriginalInvoiceId: String?
        if (_statement.isNull(_columnIndexOfOriginalInvoiceId)) {
          _tmpOriginalInvoiceId = null
        } else {
          _tmpOriginalInvoiceId = _statement.getText(_columnIndexOfOriginalInvoiceId)
        }
        val _tmpOriginalInvoiceNumber: String?
        if (_statement.isNull(_columnIndexOfOriginalInvoiceNumber)) {
          _tmpOriginalInvoiceNumber = null
        } else {
          _tmpOriginalInvoiceNumber = _statement.getText(_columnIndexOfOriginalInvoiceNumber)
        }
        val _tmpOriginalInvoiceDate: Long?
        if (_statement.isNull(_columnIndexOfOriginalInvoiceDate)) {
          _tmpOriginalInvoiceDate = null
        } else {
          _tmpOriginalInvoiceDate = _statement.getLong(_columnIndexOfOriginalInvoiceDate)
        }
        val _tmpRequiresDelivery: Boolean
        val _tmp_2: Int
        _tmp_2 = _statement.getLong(_columnIndexOfRequiresDelivery).toInt()
        _tmpRequiresDelivery = _tmp_2 != 0
        val _tmpSourceMemoId: String?
        if (_statement.isNull(_columnIndexOfSourceMemoId)) {
          _tmpSourceMemoId = null
        } else {
          _tmpSourceMemoId = _statement.getText(_columnIndexOfSourceMemoId)
        }
        val _tmpConvertedToInvoiceId: String?
        if (_statement.isNull(_columnIndexOfConvertedToInvoiceId)) {
          _tmpConvertedToInvoiceId = null
        } else {
          _tmpConvertedToInvoiceId = _statement.getText(_columnIndexOfConvertedToInvoiceId)
        }
        val _tmpSyncFailureReason: String?
        if (_statement.isNull(_columnIndexOfSyncFailureReason)) {
          _tmpSyncFailureReason = null
        } else {
          _tmpSyncFailureReason = _statement.getText(_columnIndexOfSyncFailureReason)
        }
        _item = InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
        _result.add(_item)
      }
      return _result
    } finally {
      _statement.close()
    }
  }

  /**
   * Reads the single aggregate row of the turnover query.
   */
  private fun queryTurnoverReconciliation(
    _sql: String,
    startDate: Long,
    endDate: Long,
    _connection: SQLiteConnection,
  ): TurnoverReconciliation {
    val _statement: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _statement.bindLong(_argIndex, startDate)
      _argIndex = 2
      _statement.bindLong(_argIndex, endDate)
      // Positions 0 to 3 follow the select order: businessTurnover, memoTurnover,
      // convertedMemoTurnover, gstTurnover.
      val _columnIndexOfBusinessTurnover: Int = 0
      val _columnIndexOfMemoTurnover: Int = 1
      val _columnIndexOfConvertedMemoTurnover: Int = 2
      val _columnIndexOfGstTurnover: Int = 3
      val _result: TurnoverReconciliation
      if (_statement.step()) {
        val _tmpBusinessTurnover: Double
        _tmpBusinessTurnover = _statement.getDouble(_columnIndexOfBusinessTurnover)
        val _tmpMemoTurnover: Double
        _tmpMemoTurnover = _statement.getDouble(_columnIndexOfMemoTurnover)
        val _tmpConvertedMemoTurnover: Double
        _tmpConvertedMemoTurnover = _statement.getDouble(_columnIndexOfConvertedMemoTurnover)
        val _tmpGstTurnover: Double
        _tmpGstTurnover = _statement.getDouble(_columnIndexOfGstTurnover)
        _result = TurnoverReconciliation(_tmpBusinessTurnover,_tmpMemoTurnover,_tmpConvertedMemoTurnover,_tmpGstTurnover)
      } else {
        // Only reached if step finds no row. error throws an IllegalStateException carrying this
        // message.
        error("The query result was empty, but expected a single row to return a NON-NULL object of type 'com.brarivex.app.database.dao.TurnoverReconciliation'.")
      }
      return _result
    } finally {
      _statement.close()
    }
  }

  // Private query helpers that run prepared statements on a connection
  // and map invoice rows, including party names and sales invoice lookups.
  private fun __query_com_brarivex_app_database_dao_InvoiceRegisterDao_Impl_partyNamesInRangeQuery__1(_connection: SQLiteConnection, sql: String, type: InvoiceType, startDate: Long, endDate: Long): List<String> {
    // Binds the type text first, then the range, and reads the name from column 0 of each row.
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      val _tmp: String = __distroTypeConverters.fromInvoiceType(type)
      _stmt.bindText(_argIndex, _tmp)
      _argIndex = 2
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 3
      _stmt.bindLong(_argIndex, endDate)
      val _result: MutableList<String> = mutableListOf()
      while (_stmt.step()) {
        val _item: String
        // Column 0 is the only selected column and is read as non-null text.
        _item = _stmt.getText(0)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun __query_com_brarivex_app_database_dao_InvoiceRegisterDao_Impl_recentSalesInvoicesForPartyQuery__7(_connection: SQLiteConnection, sql: String, partyId: String, limit: Int): List<InvoiceEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, partyId)
      _argIndex = 2
      // The Int limit is widened to Long for binding. SQLite treats a negative LIMIT as no limit,
      // so -1 would return every matching invoice.
      _stmt.bindLong(_argIndex, limit.toLong())
      // Columns are found by name because the SQL uses SELECT *.
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
      val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfSubTotal: Int = getColumnIndexOrThrow(_stmt, "subTotal")
      val _columnIndexOfCashDiscount: Int = getColumnIndexOrThrow(_stmt, "cashDiscount")
      val _columnIndexOfTotalCgst: Int = getColumnIndexOrThrow(_stmt, "totalCgst")
      val _columnIndexOfTotalSgst: Int = getColumnIndexOrThrow(_stmt, "totalSgst")
      val _columnIndexOfTotalIgst: Int = getColumnIndexOrThrow(_stmt, "totalIgst")
      val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_stmt, "taxTotal")
      val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_stmt, "grandTotal")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
      val _columnIndexOfSchemeRebate: Int = getColumnIndexOrThrow(_stmt, "schemeRebate")
      val _columnIndexOfOriginalInvoiceId: Int = getColumnIndexOrThrow(_stmt, "originalInvoiceId")
      val _columnIndexOfOriginalInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "originalInvoiceNumber")
      val _columnIndexOfOriginalInvoiceDate: Int = getColumnIndexOrThrow(_stmt, "originalInvoiceDate")
      val _columnIndexOfRequiresDelivery: Int = getColumnIndexOrThrow(_stmt, "requiresDelivery")
      val _columnIndexOfSourceMemoId: Int = getColumnIndexOrThrow(_stmt, "sourceMemoId")
      val _columnIndexOfConvertedToInvoiceId: Int = getColumnIndexOrThrow(_stmt, "convertedToInvoiceId")
      val _columnIndexOfSyncFailureReason: Int = getColumnIndexOrThrow(_stmt, "syncFailureReason")
      val _result: MutableList<InvoiceEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: InvoiceEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpPartyId: String
        _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
        val _tmpInvoiceNumber: String
        _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        val _tmpType: InvoiceType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = __distroTypeConverters.toInvoiceType(_tmp)
        val _tmpSubTotal: Double
        _tmpSubTotal = _stmt.getDouble(_columnIndexOfSubTotal)
        val _tmpCashDiscount: Double
        _tmpCashDiscount = _stmt.getDouble(_columnIndexOfCashDiscount)
        val _tmpTotalCgst: Double
        _tmpTotalCgst = _stmt.getDouble(_columnIndexOfTotalCgst)
        val _tmpTotalSgst: Double
        _tmpTotalSgst = _stmt.getDouble(_columnIndexOfTotalSgst)
        val _tmpTotalIgst: Double
        _tmpTotalIgst = _stmt.getDouble(_columnIndexOfTotalIgst)
        val _tmpTaxTotal: Double
        _tmpTaxTotal = _stmt.getDouble(_columnIndexOfTaxTotal)
        val _tmpGrandTotal: Double
        _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
        val _tmpSyncStatus: SyncStatus
        val _tmp_1: String
        _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
        val _tmpSchemeRebate: Double
        _tmpSchemeRebate = _stmt.getDouble(_columnIndexOfSchemeRebate)
        val _tmpOriginalInvoiceId: String?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceId)) {
          _tmpOriginalInvoiceId = null
        } else {
          _tmpOriginalInvoiceId = _stmt.getText(_columnIndexOfOriginalInvoiceId)
        }
        val _tmpOriginalInvoiceNumber: String?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceNumber)) {
          _tmpOriginalInvoiceNumber = null
        } else {
          _tmpOriginalInvoiceNumber = _stmt.getText(_columnIndexOfOriginalInvoiceNumber)
        }
        val _tmpOriginalInvoiceDate: Long?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceDate)) {
          _tmpOriginalInvoiceDate = null
        } else {
          _tmpOriginalInvoiceDate = _stmt.getLong(_columnIndexOfOriginalInvoiceDate)
        }
        val _tmpRequiresDelivery: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfRequiresDelivery).toInt()
        _tmpRequiresDelivery = _tmp_2 != 0
        val _tmpSourceMemoId: String?
        if (_stmt.isNull(_columnIndexOfSourceMemoId)) {
          _tmpSourceMemoId = null
        } else {
          _tmpSourceMemoId = _stmt.getText(_columnIndexOfSourceMemoId)
        }
        val _tmpConvertedToInvoiceId: String?
        if (_stmt.isNull(_columnIndexOfConvertedToInvoiceId)) {
          _tmpConvertedToInvoiceId = null
        } else {
          _tmpConvertedToInvoiceId = _stmt.getText(_columnIndexOfConvertedToInvoiceId)
        }
        val _tmpSyncFailureReason: String?
        if (_stmt.isNull(_columnIndexOfSyncFailureReason)) {
          _tmpSyncFailureReason = null
        } else {
          _tmpSyncFailureReason = _stmt.getText(_columnIndexOfSyncFailureReason)
        }
        _item = InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun __query_com_brarivex_app_database_dao_InvoiceRegisterDao_Impl_allSalesInvoicesForPartyQuery__9(_connection: SQLiteConnection, sql: String, partyId: String): List<InvoiceEntity> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      // partyId is the only placeholder; this query has no LIMIT to bind.
      _stmt.bindText(_argIndex, partyId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
      val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfSubTotal: Int = getColumnIndexOrThrow(_stmt, "subTotal")
      val _columnIndexOfCashDiscount: Int = getColumnIndexOrThrow(_stmt, "cashDiscount")
      val _columnIndexOfTotalCgst: Int = getColumnIndexOrThrow(_stmt, "totalCgst")
      val _columnIndexOfTotalSgst: Int = getColumnIndexOrThrow(_stmt, "totalSgst")
      val _columnIndexOfTotalIgst: Int = getColumnIndexOrThrow(_stmt, "totalIgst")
      val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_stmt, "taxTotal")
      val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_stmt, "grandTotal")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
      val _columnIndexOfSchemeRebate: Int = getColumnIndexOrThrow(_stmt, "schemeRebate")
      val _columnIndexOfOriginalInvoiceId: Int = getColumnIndexOrThrow(_stmt, "originalInvoiceId")
      val _columnIndexOfOriginalInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "originalInvoiceNumber")
      val _columnIndexOfOriginalInvoiceDate: Int = getColumnIndexOrThrow(_stmt, "originalInvoiceDate")
      val _columnIndexOfRequiresDelivery: Int = getColumnIndexOrThrow(_stmt, "requiresDelivery")
      val _columnIndexOfSourceMemoId: Int = getColumnIndexOrThrow(_stmt, "sourceMemoId")
      val _columnIndexOfConvertedToInvoiceId: Int = getColumnIndexOrThrow(_stmt, "convertedToInvoiceId")
      val _columnIndexOfSyncFailureReason: Int = getColumnIndexOrThrow(_stmt, "syncFailureReason")
      val _result: MutableList<InvoiceEntity> = mutableListOf()
      while (_stmt.step()) {
        val _item: InvoiceEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpPartyId: String
        _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
        val _tmpInvoiceNumber: String
        _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        val _tmpType: InvoiceType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = __distroTypeConverters.toInvoiceType(_tmp)
        val _tmpSubTotal: Double
        _tmpSubTotal = _stmt.getDouble(_columnIndexOfSubTotal)
        val _tmpCashDiscount: Double
        _tmpCashDiscount = _stmt.getDouble(_columnIndexOfCashDiscount)
        val _tmpTotalCgst: Double
        _tmpTotalCgst = _stmt.getDouble(_columnIndexOfTotalCgst)
        val _tmpTotalSgst: Double
        _tmpTotalSgst = _stmt.getDouble(_columnIndexOfTotalSgst)
        val _tmpTotalIgst: Double
        _tmpTotalIgst = _stmt.getDouble(_columnIndexOfTotalIgst)
        val _tmpTaxTotal: Double
        _tmpTaxTotal = _stmt.getDouble(_columnIndexOfTaxTotal)
        val _tmpGrandTotal: Double
        _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
        val _tmpSyncStatus: SyncStatus
        val _tmp_1: String
        _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_1)
        val _tmpSchemeRebate: Double
        _tmpSchemeRebate = _stmt.getDouble(_columnIndexOfSchemeRebate)
        val _tmpOriginalInvoiceId: String?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceId)) {
          _tmpOriginalInvoiceId = null
        } else {
          _tmpOriginalInvoiceId = _stmt.getText(_columnIndexOfOriginalInvoiceId)
        }
        val _tmpOriginalInvoiceNumber: String?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceNumber)) {
          _tmpOriginalInvoiceNumber = null
        } else {
          _tmpOriginalInvoiceNumber = _stmt.getText(_columnIndexOfOriginalInvoiceNumber)
        }
        val _tmpOriginalInvoiceDate: Long?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceDate)) {
          _tmpOriginalInvoiceDate = null
        } else {
          _tmpOriginalInvoiceDate = _stmt.getLong(_columnIndexOfOriginalInvoiceDate)
        }
        val _tmpRequiresDelivery: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfRequiresDelivery).toInt()
        _tmpRequiresDelivery = _tmp_2 != 0
        val _tmpSourceMemoId: String?
        if (_stmt.isNull(_columnIndexOfSourceMemoId)) {
          _tmpSourceMemoId = null
        } else {
          _tmpSourceMemoId = _stmt.getText(_columnIndexOfSourceMemoId)
        }
        val _tmpConvertedToInvoiceId: String?
        if (_stmt.isNull(_columnIndexOfConvertedToInvoiceId)) {
          _tmpConvertedToInvoiceId = null
        } else {
          _tmpConvertedToInvoiceId = _stmt.getText(_columnIndexOfConvertedToInvoiceId)
        }
        val _tmpSyncFailureReason: String?
        if (_stmt.isNull(_columnIndexOfSyncFailureReason)) {
          _tmpSyncFailureReason = null
        } else {
          _tmpSyncFailureReason = _stmt.getText(_columnIndexOfSyncFailureReason)
        }
        _item = InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
  // Private helpers that run the invoice queries on a SQLite connection and map each row to an
  // invoice entity, an order-invoice link, a flag or a count.
  private fun queryInvoicesForOrder(
    _sql: String,
    orderId: String,
    dao: InvoiceRegisterDao_Impl,
    _connection: SQLiteConnection,
  ): List<InvoiceEntity> {
    // dao is the instance the caller passes, so dao.__distroTypeConverters is the same object as
    // this instance's field.
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, orderId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
      val _columnIndexOfInvoiceNumber: Int =
          getColumnIndexOrThrow(_stmt, "invoiceNumber")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfSubTotal: Int = getColumnIndexOrThrow(_stmt, "subTotal")
      val _columnIndexOfCashDiscount: Int =
          getColumnIndexOrThrow(_stmt, "cashDiscount")
      val _columnIndexOfTotalCgst: Int = getColumnIndexOrThrow(_stmt, "totalCgst")
      val _columnIndexOfTotalSgst: Int = getColumnIndexOrThrow(_stmt, "totalSgst")
      val _columnIndexOfTotalIgst: Int = getColumnIndexOrThrow(_stmt, "totalIgst")
      val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_stmt, "taxTotal")
      val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_stmt, "grandTotal")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
      val _columnIndexOfSchemeRebate: Int =
          getColumnIndexOrThrow(_stmt, "schemeRebate")
      val _columnIndexOfOriginalInvoiceId: Int =
          getColumnIndexOrThrow(_stmt, "originalInvoiceId")
      val _columnIndexOfOriginalInvoiceNumber: Int =
          getColumnIndexOrThrow(_stmt, "originalInvoiceNumber")
      val _columnIndexOfOriginalInvoiceDate: Int =
          getColumnIndexOrThrow(_stmt, "originalInvoiceDate")
      val _columnIndexOfRequiresDelivery: Int =
          getColumnIndexOrThrow(_stmt, "requiresDelivery")
      val _columnIndexOfSourceMemoId: Int =
          getColumnIndexOrThrow(_stmt, "sourceMemoId")
      val _columnIndexOfConvertedToInvoiceId: Int =
          getColumnIndexOrThrow(_stmt, "convertedToInvoiceId")
      val _columnIndexOfSyncFailureReason: Int =
          getColumnIndexOrThrow(_stmt, "syncFailureReason")
      val _result: MutableList<InvoiceEntity> = mutableListOf<InvoiceEntity>()
      while (_stmt.step()) {
        val _item: InvoiceEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpPartyId: String
        _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
        val _tmpInvoiceNumber: String
        _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        val _tmpType: InvoiceType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = dao.__distroTypeConverters.toInvoiceType(_tmp)
        val _tmpSubTotal: Double
        _tmpSubTotal = _stmt.getDouble(_columnIndexOfSubTotal)
        val _tmpCashDiscount: Double
        _tmpCashDiscount = _stmt.getDouble(_columnIndexOfCashDiscount)
        val _tmpTotalCgst: Double
        _tmpTotalCgst = _stmt.getDouble(_columnIndexOfTotalCgst)
        val _tmpTotalSgst: Double
        _tmpTotalSgst = _stmt.getDouble(_columnIndexOfTotalSgst)
        val _tmpTotalIgst: Double
        _tmpTotalIgst = _stmt.getDouble(_columnIndexOfTotalIgst)
        val _tmpTaxTotal: Double
        _tmpTaxTotal = _stmt.getDouble(_columnIndexOfTaxTotal)
        val _tmpGrandTotal: Double
        _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
        val _tmpSyncStatus: SyncStatus
        val _tmp_1: String
        _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = dao.__distroStatusConverters.toSyncStatus(_tmp_1)
        val _tmpSchemeRebate: Double
        _tmpSchemeRebate = _stmt.getDouble(_columnIndexOfSchemeRebate)
        val _tmpOriginalInvoiceId: String?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceId)) {
          _tmpOriginalInvoiceId = null
        } else {
          _tmpOriginalInvoiceId = _stmt.getText(_columnIndexOfOriginalInvoiceId)
        }
        val _tmpOriginalInvoiceNumber: String?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceNumber)) {
          _tmpOriginalInvoiceNumber = null
        } else {
          _tmpOriginalInvoiceNumber = _stmt.getText(_columnIndexOfOriginalInvoiceNumber)
        }
        val _tmpOriginalInvoiceDate: Long?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceDate)) {
          _tmpOriginalInvoiceDate = null
        } else {
          _tmpOriginalInvoiceDate = _stmt.getLong(_columnIndexOfOriginalInvoiceDate)
        }
        val _tmpRequiresDelivery: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfRequiresDelivery).toInt()
        _tmpRequiresDelivery = _tmp_2 != 0
        val _tmpSourceMemoId: String?
        if (_stmt.isNull(_columnIndexOfSourceMemoId)) {
          _tmpSourceMemoId = null
        } else {
          _tmpSourceMemoId = _stmt.getText(_columnIndexOfSourceMemoId)
        }
        val _tmpConvertedToInvoiceId: String?
        if (_stmt.isNull(_columnIndexOfConvertedToInvoiceId)) {
          _tmpConvertedToInvoiceId = null
        } else {
          _tmpConvertedToInvoiceId = _stmt.getText(_columnIndexOfConvertedToInvoiceId)
        }
        val _tmpSyncFailureReason: String?
        if (_stmt.isNull(_columnIndexOfSyncFailureReason)) {
          _tmpSyncFailureReason = null
        } else {
          _tmpSyncFailureReason = _stmt.getText(_columnIndexOfSyncFailureReason)
        }
        _item =
            InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the order range and reads orderId and invoiceId from positions 0 and 1.
   */
  private fun queryOrderInvoiceLinksInRange(
    _sql: String,
    startMs: Long,
    endMs: Long,
    _connection: SQLiteConnection,
  ): List<OrderInvoiceLink> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startMs)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endMs)
      // Positions follow the select order orderId, invoiceId; both are read as non-null text.
      val _columnIndexOfOrderId: Int = 0
      val _columnIndexOfInvoiceId: Int = 1
      val _result: MutableList<OrderInvoiceLink> = mutableListOf<OrderInvoiceLink>()
      while (_stmt.step()) {
        val _item: OrderInvoiceLink
        val _tmpOrderId: String
        _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
        val _tmpInvoiceId: String
        _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
        _item = OrderInvoiceLink(_tmpOrderId,_tmpInvoiceId)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Same mapping as queryOrderInvoiceLinksInRange, with one text placeholder for the employee id.
   */
  private fun queryOrderInvoiceLinksForEmployee(
    _sql: String,
    employeeId: String,
    _connection: SQLiteConnection,
  ): List<OrderInvoiceLink> {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, employeeId)
      val _columnIndexOfOrderId: Int = 0
      val _columnIndexOfInvoiceId: Int = 1
      val _result: MutableList<OrderInvoiceLink> = mutableListOf<OrderInvoiceLink>()
      while (_stmt.step()) {
        val _item: OrderInvoiceLink
        val _tmpOrderId: String
        _tmpOrderId = _stmt.getText(_columnIndexOfOrderId)
        val _tmpInvoiceId: String
        _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
        _item = OrderInvoiceLink(_tmpOrderId,_tmpInvoiceId)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps only the first row step returns, and gives null when no row matches the id.
   */
  private fun queryInvoiceById(
    _sql: String,
    invoiceId: String,
    dao: InvoiceRegisterDao_Impl,
    _connection: SQLiteConnection,
  ): InvoiceEntity? {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, invoiceId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
      val _columnIndexOfInvoiceNumber: Int =
          getColumnIndexOrThrow(_stmt, "invoiceNumber")
      val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
      val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
      val _columnIndexOfSubTotal: Int = getColumnIndexOrThrow(_stmt, "subTotal")
      val _columnIndexOfCashDiscount: Int =
          getColumnIndexOrThrow(_stmt, "cashDiscount")
      val _columnIndexOfTotalCgst: Int = getColumnIndexOrThrow(_stmt, "totalCgst")
      val _columnIndexOfTotalSgst: Int = getColumnIndexOrThrow(_stmt, "totalSgst")
      val _columnIndexOfTotalIgst: Int = getColumnIndexOrThrow(_stmt, "totalIgst")
      val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_stmt, "taxTotal")
      val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_stmt, "grandTotal")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
      val _columnIndexOfSchemeRebate: Int =
          getColumnIndexOrThrow(_stmt, "schemeRebate")
      val _columnIndexOfOriginalInvoiceId: Int =
          getColumnIndexOrThrow(_stmt, "originalInvoiceId")
      val _columnIndexOfOriginalInvoiceNumber: Int =
          getColumnIndexOrThrow(_stmt, "originalInvoiceNumber")
      val _columnIndexOfOriginalInvoiceDate: Int =
          getColumnIndexOrThrow(_stmt, "originalInvoiceDate")
      val _columnIndexOfRequiresDelivery: Int =
          getColumnIndexOrThrow(_stmt, "requiresDelivery")
      val _columnIndexOfSourceMemoId: Int =
          getColumnIndexOrThrow(_stmt, "sourceMemoId")
      val _columnIndexOfConvertedToInvoiceId: Int =
          getColumnIndexOrThrow(_stmt, "convertedToInvoiceId")
      val _columnIndexOfSyncFailureReason: Int =
          getColumnIndexOrThrow(_stmt, "syncFailureReason")
      // A single if replaces the loop, so any rows after the first are not read.
      val _result: InvoiceEntity?
      if (_stmt.step()) {
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpPartyId: String
        _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
        val _tmpInvoiceNumber: String
        _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        val _tmpType: InvoiceType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = dao.__distroTypeConverters.toInvoiceType(_tmp)
        val _tmpSubTotal: Double
        _tmpSubTotal = _stmt.getDouble(_columnIndexOfSubTotal)
        val _tmpCashDiscount: Double
        _tmpCashDiscount = _stmt.getDouble(_columnIndexOfCashDiscount)
        val _tmpTotalCgst: Double
        _tmpTotalCgst = _stmt.getDouble(_columnIndexOfTotalCgst)
        val _tmpTotalSgst: Double
        _tmpTotalSgst = _stmt.getDouble(_columnIndexOfTotalSgst)
        val _tmpTotalIgst: Double
        _tmpTotalIgst = _stmt.getDouble(_columnIndexOfTotalIgst)
        val _tmpTaxTotal: Double
        _tmpTaxTotal = _stmt.getDouble(_columnIndexOfTaxTotal)
        val _tmpGrandTotal: Double
        _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
        val _tmpSyncStatus: SyncStatus
        val _tmp_1: String
        _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = dao.__distroStatusConverters.toSyncStatus(_tmp_1)
        val _tmpSchemeRebate: Double
        _tmpSchemeRebate = _stmt.getDouble(_columnIndexOfSchemeRebate)
        val _tmpOriginalInvoiceId: String?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceId)) {
          _tmpOriginalInvoiceId = null
        } else {
          _tmpOriginalInvoiceId = _stmt.getText(_columnIndexOfOriginalInvoiceId)
        }
        val _tmpOriginalInvoiceNumber: String?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceNumber)) {
          _tmpOriginalInvoiceNumber = null
        } else {
          _tmpOriginalInvoiceNumber = _stmt.getText(_columnIndexOfOriginalInvoiceNumber)
        }
        val _tmpOriginalInvoiceDate: Long?
        if (_stmt.isNull(_columnIndexOfOriginalInvoiceDate)) {
          _tmpOriginalInvoiceDate = null
        } else {
          _tmpOriginalInvoiceDate = _stmt.getLong(_columnIndexOfOriginalInvoiceDate)
        }
        val _tmpRequiresDelivery: Boolean
        val _tmp_2: Int
        _tmp_2 = _stmt.getLong(_columnIndexOfRequiresDelivery).toInt()
        _tmpRequiresDelivery = _tmp_2 != 0
        val _tmpSourceMemoId: String?
        if (_stmt.isNull(_columnIndexOfSourceMemoId)) {
          _tmpSourceMemoId = null
        } else {
          _tmpSourceMemoId = _stmt.getText(_columnIndexOfSourceMemoId)
        }
        val _tmpConvertedToInvoiceId: String?
        if (_stmt.isNull(_columnIndexOfConvertedToInvoiceId)) {
          _tmpConvertedToInvoiceId = null
        } else {
          _tmpConvertedToInvoiceId = _stmt.getText(_columnIndexOfConvertedToInvoiceId)
        }
        val _tmpSyncFailureReason: String?
        if (_stmt.isNull(_columnIndexOfSyncFailureReason)) {
          _tmpSyncFailureReason = null
        } else {
          _tmpSyncFailureReason = _stmt.getText(_columnIndexOfSyncFailureReason)
        }
        _result =
            InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
      } else {
        _result = null
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  private fun queryHasAnyInvoiceForParty(
    _sql: String,
    partyId: String,
    _connection: SQLiteConnection,
  ): Boolean {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, partyId)
      val _result: Boolean
      if (_stmt.step()) {
        val _tmp: Int
        // EXISTS puts 0 or 1 in column 0, so the != 0 test is true when at least one invoice has
        // this partyId.
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp != 0
      } else {
        // The EXISTS query returns one row in every case, so this branch is only a fallback.
        _result = false
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * COUNT(*) fills column 0, and toInt narrows it to an Int.
   */
  private fun queryPendingInvoiceCount(_sql: String, _connection: SQLiteConnection): Int {
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      val _result: Int
      if (_stmt.step()) {
        val _tmp: Int
        _tmp = _stmt.getLong(0).toInt()
        _result = _tmp
      } else {
        // A COUNT(*) without GROUP BY always returns a row, so this default of 0 serves only as a
        // fallback.
        _result = 0
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
  // Helpers that run prepared invoice register queries on a connection and map each result
  // row to its summary or aggregate object.
  private fun observeFailedInvoiceCountQuery(sql: String, connection: SQLiteConnection): Int {
    val stmt: SQLiteStatement = connection.prepare(sql)
    try {
      // Mirrors queryPendingInvoiceCount for the FAILED-only query, with the same fallback of 0.
      var result: Int
      if (stmt.step()) {
        val _tmp: Int
        _tmp = stmt.getLong(0).toInt()
        result = _tmp
      } else {
        result = 0
      }
      return result
    } finally {
      stmt.close()
    }
  }

  /**
   * Maps the pending-sync rows using the fixed positions of the SELECT in
   * observePendingSyncInvoices.
   */
  private fun observePendingSyncInvoicesQuery(sql: String, dao: InvoiceRegisterDao_Impl, connection: SQLiteConnection): List<PendingInvoiceSummary> {
    val stmt: SQLiteStatement = connection.prepare(sql)
    try {
      val _columnIndexOfId: Int = 0
      val _columnIndexOfPartyName: Int = 1
      val _columnIndexOfType: Int = 2
      val _columnIndexOfGrandTotal: Int = 3
      val _columnIndexOfTimestamp: Int = 4
      val _columnIndexOfSyncStatus: Int = 5
      val _columnIndexOfInvoiceNumber: Int = 6
      val _columnIndexOfSyncFailureReason: Int = 7
      val _result: MutableList<PendingInvoiceSummary> = mutableListOf()
      while (stmt.step()) {
        val _item: PendingInvoiceSummary
        val _tmpId: String
        _tmpId = stmt.getText(_columnIndexOfId)
        val _tmpPartyName: String
        _tmpPartyName = stmt.getText(_columnIndexOfPartyName)
        val _tmpType: InvoiceType
        val _tmp: String
        _tmp = stmt.getText(_columnIndexOfType)
        // type and syncStatus text go through the converters of the passed DAO, which the caller
        // passes as this instance.
        _tmpType = dao.__distroTypeConverters.toInvoiceType(_tmp)
        val _tmpGrandTotal: Double
        _tmpGrandTotal = stmt.getDouble(_columnIndexOfGrandTotal)
        val _tmpTimestamp: Long
        _tmpTimestamp = stmt.getLong(_columnIndexOfTimestamp)
        val _tmpSyncStatus: SyncStatus
        val _tmp_1: String
        _tmp_1 = stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = dao.__distroStatusConverters.toSyncStatus(_tmp_1)
        val _tmpInvoiceNumber: String
        _tmpInvoiceNumber = stmt.getText(_columnIndexOfInvoiceNumber)
        val _tmpSyncFailureReason: String?
        if (stmt.isNull(_columnIndexOfSyncFailureReason)) {
          _tmpSyncFailureReason = null
        } else {
          _tmpSyncFailureReason = stmt.getText(_columnIndexOfSyncFailureReason)
        }
        _item =
            PendingInvoiceSummary(_tmpId,_tmpPartyName,_tmpType,_tmpGrandTotal,_tmpTimestamp,_tmpSyncStatus,_tmpInvoiceNumber,_tmpSyncFailureReason)
        _result.add(_item)
      }
      return _result
    } finally {
      stmt.close()
    }
  }

  /**
   * Binds the range and reads six positional columns into BrandSalesAggregate.
   */
  private fun getSalesByBrandQuery(
    sql: String,
    startDate: Long,
    endDate: Long,
    _connection: SQLiteConnection,
  ): List<BrandSalesAggregate> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endDate)
      val _columnIndexOfBrandId: Int = 0
      val _columnIndexOfBrandName: Int = 1
      val _columnIndexOfInvoiceCount: Int = 2
      val _columnIndexOfNetTaxable: Int = 3
      val _columnIndexOfNetTax: Int = 4
      val _columnIndexOfNetTotal: Int = 5
      val _result: MutableList<BrandSalesAggregate> = mutableListOf()
      while (_stmt.step()) {
        val _item: BrandSalesAggregate
        // brandId is NULL for items with no brand. brandName is also NULL when the brand row is
        // missing.
        val _tmpBrandId: String?
        if (_stmt.isNull(_columnIndexOfBrandId)) {
          _tmpBrandId = null
        } else {
          _tmpBrandId = _stmt.getText(_columnIndexOfBrandId)
        }
        val _tmpBrandName: String?
        if (_stmt.isNull(_columnIndexOfBrandName)) {
          _tmpBrandName = null
        } else {
          _tmpBrandName = _stmt.getText(_columnIndexOfBrandName)
        }
        val _tmpInvoiceCount: Int
        // invoiceCount comes from COUNT DISTINCT as a Long and is narrowed to Int.
        _tmpInvoiceCount = _stmt.getLong(_columnIndexOfInvoiceCount).toInt()
        val _tmpNetTaxable: Double
        _tmpNetTaxable = _stmt.getDouble(_columnIndexOfNetTaxable)
        val _tmpNetTax: Double
        _tmpNetTax = _stmt.getDouble(_columnIndexOfNetTax)
        val _tmpNetTotal: Double
        _tmpNetTotal = _stmt.getDouble(_columnIndexOfNetTotal)
        _item =
            BrandSalesAggregate(_tmpBrandId,_tmpBrandName,_tmpInvoiceCount,_tmpNetTaxable,_tmpNetTax,_tmpNetTotal)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps the 17 positional columns of the item performance query.
   */
  private fun getItemPerformanceQuery(
    sql: String,
    startDate: Long,
    endDate: Long,
    dao: InvoiceRegisterDao_Impl,
    _connection: SQLiteConnection,
  ): List<ItemPerformanceAggregate> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endDate)
      // Indices 0 to 16 follow the item performance select list. Columns 12 to 16 are wrapped in
      // COALESCE and cannot be NULL, so they are read without isNull.
      val _columnIndexOfItemId: Int = 0
      val _columnIndexOfItemName: Int = 1
      val _columnIndexOfBrandName: Int = 2
      val _columnIndexOfCategoryName: Int = 3
      val _columnIndexOfCategoryId: Int = 4
      val _columnIndexOfBrandId: Int = 5
      val _columnIndexOfBaseUom: Int = 6
      val _columnIndexOfMidUom: Int = 7
      val _columnIndexOfMidConversion: Int = 8
      val _columnIndexOfTopUom: Int = 9
      val _columnIndexOfTopConversion: Int = 10
      val _columnIndexOfCreatedAtMillis: Int = 11
      val _columnIndexOfNetQtyBase: Int = 12
      val _columnIndexOfCustomerCount: Int = 13
      val _columnIndexOfNetTaxable: Int = 14
      val _columnIndexOfNetCost: Int = 15
      val _columnIndexOfStockNowBase: Int = 16
      val _result: MutableList<ItemPerformanceAggregate> = mutableListOf()
      while (_stmt.step()) {
        val _item: ItemPerformanceAggregate
        val _tmpItemId: String
        _tmpItemId = _stmt.getText(_columnIndexOfItemId)
        val _tmpItemName: String
        _tmpItemName = _stmt.getText(_columnIndexOfItemName)
        val _tmpBrandName: String?
        if (_stmt.isNull(_columnIndexOfBrandName)) {
          _tmpBrandName = null
        } else {
          _tmpBrandName = _stmt.getText(_columnIndexOfBrandName)
        }
        val _tmpCategoryName: String?
        if (_stmt.isNull(_columnIndexOfCategoryName)) {
          _tmpCategoryName = null
        } else {
          _tmpCategoryName = _stmt.getText(_columnIndexOfCategoryName)
        }
        val _tmpCategoryId: String?
        if (_stmt.isNull(_columnIndexOfCategoryId)) {
          _tmpCategoryId = null
        } else {
          _tmpCategoryId = _stmt.getText(_columnIndexOfCategoryId)
        }
        val _tmpBrandId: String?
        if (_stmt.isNull(_columnIndexOfBrandId)) {
          _tmpBrandId = null
        } else {
          _tmpBrandId = _stmt.getText(_columnIndexOfBrandId)
        }
        val _tmpBaseUom: Uom
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfBaseUom)
        _tmpBaseUom = dao.__distroStatusConverters.toUom(_tmp)
        val _tmpMidUom: Uom?
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfMidUom)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfMidUom)
        }
        // midUom is read as nullable text first and converted only when present, so a NULL column
        // gives a null Uom without calling toUom.
        if (_tmp_1 == null) {
          _tmpMidUom = null
        } else {
          _tmpMidUom = dao.__distroStatusConverters.toUom(_tmp_1)
        }
        val _tmpMidConversion: Int
        _tmpMidConversion = _stmt.getLong(_columnIndexOfMidConversion).toInt()
        val _tmpTopUom: Uom?
        val _tmp_2: String?
        if (_stmt.isNull(_columnIndexOfTopUom)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _stmt.getText(_columnIndexOfTopUom)
        }
        if (_tmp_2 == null) {
          _tmpTopUom = null
        } else {
          _tmpTopUom = dao.__distroStatusConverters.toUom(_tmp_2)
        }
        val _tmpTopConversion: Int
        _tmpTopConversion = _stmt.getLong(_columnIndexOfTopConversion).toInt()
        val _tmpCreatedAtMillis: Long?
        if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) {
          _tmpCreatedAtMillis = null
        } else {
          _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
        }
        val _tmpNetQtyBase: Int
        // netQtyBase is a Long sum narrowed to Int; a negative net is kept as negative.
        _tmpNetQtyBase = _stmt.getLong(_columnIndexOfNetQtyBase).toInt()
        val _tmpCustomerCount: Int
        _tmpCustomerCount = _stmt.getLong(_columnIndexOfCustomerCount).toInt()
        val _tmpNetTaxable: Double
        _tmpNetTaxable = _stmt.getDouble(_columnIndexOfNetTaxable)
        val _tmpNetCost: Double
        _tmpNetCost = _stmt.getDouble(_columnIndexOfNetCost)
        val _tmpStockNowBase: Int
        _tmpStockNowBase = _stmt.getLong(_columnIndexOfStockNowBase).toInt()
        _item =
            ItemPerformanceAggregate(_tmpItemId,_tmpItemName,_tmpBrandName,_tmpCategoryName,_tmpCategoryId,_tmpBrandId,_tmpBaseUom,_tmpMidUom,_tmpMidConversion,_tmpTopUom,_tmpTopConversion,_tmpCreatedAtMillis,_tmpNetQtyBase,_tmpCustomerCount,_tmpNetTaxable,_tmpNetCost,_tmpStockNowBase)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the four date pairs and maps the 18 positional columns into
   * CustomerPerformanceAggregate.
   */
  private fun getCustomerPerformanceQuery(
    sql: String,
    startDate: Long,
    endDate: Long,
    dao: InvoiceRegisterDao_Impl,
    _connection: SQLiteConnection,
  ): List<CustomerPerformanceAggregate> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      // Indices 1 to 8 follow the placeholder order in the SQL: ln, bl, pay, wo. Every pair gets
      // the same startDate and endDate, so all sections cover one range.
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endDate)
      _argIndex = 3
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 4
      _stmt.bindLong(_argIndex, endDate)
      _argIndex = 5
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 6
      _stmt.bindLong(_argIndex, endDate)
      _argIndex = 7
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 8
      _stmt.bindLong(_argIndex, endDate)
      val _columnIndexOfPartyId: Int = 0
      val _columnIndexOfPartyName: Int = 1
      val _columnIndexOfPartyCode: Int = 2
      val _columnIndexOfRouteName: Int = 3
      val _columnIndexOfChannel: Int = 4
      val _columnIndexOfOutstandingNow: Int = 5
      val _columnIndexOfCreditLimit: Int = 6
      val _columnIndexOfCreatedAtMillis: Int = 7
      val _columnIndexOfBillCount: Int = 8
      val _columnIndexOfNetSales: Int = 9
      val _columnIndexOfNetCost: Int = 10
      val _columnIndexOfSchemeRebate: Int = 11
      val _columnIndexOfReturnValue: Int = 12
      val _columnIndexOfGrossSales: Int = 13
      val _columnIndexOfLastBoughtMillis: Int = 14
      val _columnIndexOfPaidAmount: Int = 15
      val _columnIndexOfWeightedAgeMillis: Int = 16
      val _columnIndexOfWrittenOff: Int = 17
      val _result: MutableList<CustomerPerformanceAggregate> = mutableListOf()
      while (_stmt.step()) {
        val _item: CustomerPerformanceAggregate
        val _tmpPartyId: String
        _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
        val _tmpPartyName: String
        _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
        val _tmpPartyCode: String?
        if (_stmt.isNull(_columnIndexOfPartyCode)) {
          _tmpPartyCode = null
        } else {
          _tmpPartyCode = _stmt.getText(_columnIndexOfPartyCode)
        }
        val _tmpRouteName: String?
        if (_stmt.isNull(_columnIndexOfRouteName)) {
          _tmpRouteName = null
        } else {
          _tmpRouteName = _stmt.getText(_columnIndexOfRouteName)
        }
        val _tmpChannel: CustomerChannel
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfChannel)
        // channel is read as non-null text and mapped through the passed DAO's status converter.
        _tmpChannel = dao.__distroStatusConverters.toCustomerChannel(_tmp)
        val _tmpOutstandingNow: Double
        _tmpOutstandingNow = _stmt.getDouble(_columnIndexOfOutstandingNow)
        val _tmpCreditLimit: Double
        _tmpCreditLimit = _stmt.getDouble(_columnIndexOfCreditLimit)
        val _tmpCreatedAtMillis: Long?
        if (_stmt.isNull(_columnIndexOfCreatedAtMillis)) {
          _tmpCreatedAtMillis = null
        } else {
          _tmpCreatedAtMillis = _stmt.getLong(_columnIndexOfCreatedAtMillis)
        }
        val _tmpBillCount: Int
        _tmpBillCount = _stmt.getLong(_columnIndexOfBillCount).toInt()
        val _tmpNetSales: Double
        _tmpNetSales = _stmt.getDouble(_columnIndexOfNetSales)
        val _tmpNetCost: Double
        _tmpNetCost = _stmt.getDouble(_columnIndexOfNetCost)
        val _tmpSchemeRebate: Double
        _tmpSchemeRebate = _stmt.getDouble(_columnIndexOfSchemeRebate)
        val _tmpReturnValue: Double
        _tmpReturnValue = _stmt.getDouble(_columnIndexOfReturnValue)
        val _tmpGrossSales: Double
        _tmpGrossSales = _stmt.getDouble(_columnIndexOfGrossSales)
        // lastBoughtMillis stays null for a customer with no counted sale at any time, since that
        // subquery has no COALESCE.
        val _tmpLastBoughtMillis: Long?
        if (_stmt.isNull(_columnIndexOfLastBoughtMillis)) {
          _tmpLastBoughtMillis = null
        } else {
          _tmpLastBoughtMillis = _stmt.getLong(_columnIndexOfLastBoughtMillis)
        }
        val _tmpPaidAmount: Double
        _tmpPaidAmount = _stmt.getDouble(_columnIndexOfPaidAmount)
        val _tmpWeightedAgeMillis: Double
        // weightedAgeMillis is a Double sum of amount times the milliseconds between invoice and
        // payment. It is 0.0 when the customer made no payment in the range.
        _tmpWeightedAgeMillis = _stmt.getDouble(_columnIndexOfWeightedAgeMillis)
        val _tmpWrittenOff: Double
        _tmpWrittenOff = _stmt.getDouble(_columnIndexOfWrittenOff)
        _item =
            CustomerPerformanceAggregate(_tmpPartyId,_tmpPartyName,_tmpPartyCode,_tmpRouteName,_tmpChannel,_tmpOutstandingNow,_tmpCreditLimit,_tmpCreatedAtMillis,_tmpBillCount,_tmpNetSales,_tmpNetCost,_tmpSchemeRebate,_tmpReturnValue,_tmpGrossSales,_tmpLastBoughtMillis,_tmpPaidAmount,_tmpWeightedAgeMillis,_tmpWrittenOff)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps the HSN summary rows by position. hsnCode is read as non-null text, and baseUom goes
   * through toUom on the passed DAO.
   */
  private fun getHsnSummaryQuery(
    sql: String,
    startDate: Long,
    endDate: Long,
    dao: InvoiceRegisterDao_Impl,
    _connection: SQLiteConnection,
  ): List<HsnSummaryAggregate> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endDate)
      val _columnIndexOfHsnCode: Int = 0
      val _columnIndexOfTaxPercent: Int = 1
      val _columnIndexOfBaseUom: Int = 2
      val _columnIndexOfInvoiceCount: Int = 3
      val _columnIndexOfTotalQtyBase: Int = 4
      val _columnIndexOfNetTaxable: Int = 5
      val _columnIndexOfNetCgst: Int = 6
      val _columnIndexOfNetSgst: Int = 7
      val _columnIndexOfNetIgst: Int = 8
      val _result: MutableList<HsnSummaryAggregate> = mutableListOf()
      while (_stmt.step()) {
        val _item: HsnSummaryAggregate
        val _tmpHsnCode: String
        _tmpHsnCode = _stmt.getText(_columnIndexOfHsnCode)
        val _tmpTaxPercent: Double
        _tmpTaxPercent = _stmt.getDouble(_columnIndexOfTaxPercent)
        val _tmpBaseUom: Uom
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfBaseUom)
        _tmpBaseUom = dao.__distroStatusConverters.toUom(_tmp)
        val _tmpInvoiceCount: Int
        _tmpInvoiceCount = _stmt.getLong(_columnIndexOfInvoiceCount).toInt()
        val _tmpTotalQtyBase: Int
        // totalQtyBase is negative when returns outweigh sales in a group, and toInt keeps that
        // sign.
        _tmpTotalQtyBase = _stmt.getLong(_columnIndexOfTotalQtyBase).toInt()
        val _tmpNetTaxable: Double
        _tmpNetTaxable = _stmt.getDouble(_columnIndexOfNetTaxable)
        val _tmpNetCgst: Double
        _tmpNetCgst = _stmt.getDouble(_columnIndexOfNetCgst)
        val _tmpNetSgst: Double
        _tmpNetSgst = _stmt.getDouble(_columnIndexOfNetSgst)
        val _tmpNetIgst: Double
        _tmpNetIgst = _stmt.getDouble(_columnIndexOfNetIgst)
        _item =
            HsnSummaryAggregate(_tmpHsnCode,_tmpTaxPercent,_tmpBaseUom,_tmpInvoiceCount,_tmpTotalQtyBase,_tmpNetTaxable,_tmpNetCgst,_tmpNetSgst,_tmpNetIgst)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }
  /**
   * Maps B2B rows by position, with gstin read as non-null text.
   */
  private fun readB2BInvoices(
    sql: String,
    startDate: Long,
    endDate: Long,
    _connection: SQLiteConnection,
  ): List<B2BInvoiceRow> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endDate)
      // Positions 0 to 10 follow the select order of getB2BInvoices, with taxable coming from the
      // invoice's subTotal.
      val _columnIndexOfInvoiceId: Int = 0
      val _columnIndexOfInvoiceNumber: Int = 1
      val _columnIndexOfTimestamp: Int = 2
      val _columnIndexOfType: Int = 3
      val _columnIndexOfPartyName: Int = 4
      val _columnIndexOfGstin: Int = 5
      val _columnIndexOfTaxable: Int = 6
      val _columnIndexOfCgst: Int = 7
      val _columnIndexOfSgst: Int = 8
      val _columnIndexOfIgst: Int = 9
      val _columnIndexOfGrandTotal: Int = 10
      val _result: MutableList<B2BInvoiceRow> = mutableListOf()
      while (_stmt.step()) {
        val _item: B2BInvoiceRow
        val _tmpInvoiceId: String
        _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
        val _tmpInvoiceNumber: String
        _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        val _tmpType: InvoiceType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = __distroTypeConverters.toInvoiceType(_tmp)
        val _tmpPartyName: String
        _tmpPartyName = _stmt.getText(_columnIndexOfPartyName)
        val _tmpGstin: String
        _tmpGstin = _stmt.getText(_columnIndexOfGstin)
        val _tmpTaxable: Double
        _tmpTaxable = _stmt.getDouble(_columnIndexOfTaxable)
        val _tmpCgst: Double
        _tmpCgst = _stmt.getDouble(_columnIndexOfCgst)
        val _tmpSgst: Double
        _tmpSgst = _stmt.getDouble(_columnIndexOfSgst)
        val _tmpIgst: Double
        _tmpIgst = _stmt.getDouble(_columnIndexOfIgst)
        val _tmpGrandTotal: Double
        _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
        _item =
            B2BInvoiceRow(_tmpInvoiceId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpPartyName,_tmpGstin,_tmpTaxable,_tmpCgst,_tmpSgst,_tmpIgst,_tmpGrandTotal)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps the B2CS rows: the tax rate, then the four netted amounts, all read as Double.
   */
  private fun readB2CSSummary(
    sql: String,
    startDate: Long,
    endDate: Long,
    _connection: SQLiteConnection,
  ): List<B2CSAggregate> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endDate)
      val _columnIndexOfTaxPercent: Int = 0
      val _columnIndexOfNetTaxable: Int = 1
      val _columnIndexOfNetCgst: Int = 2
      val _columnIndexOfNetSgst: Int = 3
      val _columnIndexOfNetIgst: Int = 4
      val _result: MutableList<B2CSAggregate> = mutableListOf()
      while (_stmt.step()) {
        val _item: B2CSAggregate
        val _tmpTaxPercent: Double
        _tmpTaxPercent = _stmt.getDouble(_columnIndexOfTaxPercent)
        val _tmpNetTaxable: Double
        _tmpNetTaxable = _stmt.getDouble(_columnIndexOfNetTaxable)
        val _tmpNetCgst: Double
        _tmpNetCgst = _stmt.getDouble(_columnIndexOfNetCgst)
        val _tmpNetSgst: Double
        _tmpNetSgst = _stmt.getDouble(_columnIndexOfNetSgst)
        val _tmpNetIgst: Double
        _tmpNetIgst = _stmt.getDouble(_columnIndexOfNetIgst)
        _item = B2CSAggregate(_tmpTaxPercent,_tmpNetTaxable,_tmpNetCgst,_tmpNetSgst,_tmpNetIgst)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the invoice id, then finds the 25 line columns plus itemName, batchNum and hsnCode by
   * name.
   */
  private fun readInvoiceLinesWithDetails(
    sql: String,
    invoiceId: String,
    _connection: SQLiteConnection,
  ): List<InvoiceLineWithDetails> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, invoiceId)
      val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
      val _columnIndexOfInvoiceId: Int = getColumnIndexOrThrow(_stmt, "invoiceId")
      val _columnIndexOfBatchId: Int = getColumnIndexOrThrow(_stmt, "batchId")
      val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
      val _columnIndexOfRate: Int = getColumnIndexOrThrow(_stmt, "rate")
      val _columnIndexOfDiscountPercentage: Int = getColumnIndexOrThrow(_stmt, "discountPercentage")
      val _columnIndexOfDiscountAmount: Int = getColumnIndexOrThrow(_stmt, "discountAmount")
      val _columnIndexOfTaxableAmount: Int = getColumnIndexOrThrow(_stmt, "taxableAmount")
      val _columnIndexOfTaxPercent: Int = getColumnIndexOrThrow(_stmt, "taxPercent")
      val _columnIndexOfCgst: Int = getColumnIndexOrThrow(_stmt, "cgst")
      val _columnIndexOfSgst: Int = getColumnIndexOrThrow(_stmt, "sgst")
      val _columnIndexOfIgst: Int = getColumnIndexOrThrow(_stmt, "igst")
      val _columnIndexOfTaxAmount: Int = getColumnIndexOrThrow(_stmt, "taxAmount")
      val _columnIndexOfLineTotal: Int = getColumnIndexOrThrow(_stmt, "lineTotal")
      val _columnIndexOfUom: Int = getColumnIndexOrThrow(_stmt, "uom")
      val _columnIndexOfMrp: Int = getColumnIndexOrThrow(_stmt, "mrp")
      val _columnIndexOfSellingPrice: Int = getColumnIndexOrThrow(_stmt, "sellingPrice")
      val _columnIndexOfSourceOrderItemId: Int = getColumnIndexOrThrow(_stmt, "sourceOrderItemId")
      val _columnIndexOfUomConversion: Int = getColumnIndexOrThrow(_stmt, "uomConversion")
      val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
      val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
      val _columnIndexOfAppliedSchemeId: Int = getColumnIndexOrThrow(_stmt, "appliedSchemeId")
      val _columnIndexOfReturnReason: Int = getColumnIndexOrThrow(_stmt, "returnReason")
      val _columnIndexOfCessAmount: Int = getColumnIndexOrThrow(_stmt, "cessAmount")
      val _columnIndexOfLineOfferAmount: Int = getColumnIndexOrThrow(_stmt, "lineOfferAmount")
      val _columnIndexOfItemName: Int = getColumnIndexOrThrow(_stmt, "itemName")
      val _columnIndexOfBatchNum: Int = getColumnIndexOrThrow(_stmt, "batchNum")
      val _columnIndexOfHsnCode: Int = getColumnIndexOrThrow(_stmt, "hsnCode")
      val _result: MutableList<InvoiceLineWithDetails> = mutableListOf()
      while (_stmt.step()) {
        val _item: InvoiceLineWithDetails
        // The three joined fields are read first and are null when the LEFT JOIN found no batch or
        // item.
        val _tmpItemName: String?
        if (_stmt.isNull(_columnIndexOfItemName)) {
          _tmpItemName = null
        } else {
          _tmpItemName = _stmt.getText(_columnIndexOfItemName)
        }
        val _tmpBatchNum: String?
        if (_stmt.isNull(_columnIndexOfBatchNum)) {
          _tmpBatchNum = null
        } else {
          _tmpBatchNum = _stmt.getText(_columnIndexOfBatchNum)
        }
        val _tmpHsnCode: String?
        if (_stmt.isNull(_columnIndexOfHsnCode)) {
          _tmpHsnCode = null
        } else {
          _tmpHsnCode = _stmt.getText(_columnIndexOfHsnCode)
        }
        val _tmpLine: InvoiceItemEntity
        val _tmpId: String
        _tmpId = _stmt.getText(_columnIndexOfId)
        val _tmpInvoiceId: String
        _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
        val _tmpBatchId: String
        _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
        val _tmpQuantity: Int
        _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
        val _tmpRate: Double
        _tmpRate = _stmt.getDouble(_columnIndexOfRate)
        val _tmpDiscountPercentage: Double
        _tmpDiscountPercentage = _stmt.getDouble(_columnIndexOfDiscountPercentage)
        val _tmpDiscountAmount: Double
        _tmpDiscountAmount = _stmt.getDouble(_columnIndexOfDiscountAmount)
        val _tmpTaxableAmount: Double
        _tmpTaxableAmount = _stmt.getDouble(_columnIndexOfTaxableAmount)
        val _tmpTaxPercent: Double
        _tmpTaxPercent = _stmt.getDouble(_columnIndexOfTaxPercent)
        val _tmpCgst: Double
        _tmpCgst = _stmt.getDouble(_columnIndexOfCgst)
        val _tmpSgst: Double
        _tmpSgst = _stmt.getDouble(_columnIndexOfSgst)
        val _tmpIgst: Double
        _tmpIgst = _stmt.getDouble(_columnIndexOfIgst)
        val _tmpTaxAmount: Double
        _tmpTaxAmount = _stmt.getDouble(_columnIndexOfTaxAmount)
        val _tmpLineTotal: Double
        _tmpLineTotal = _stmt.getDouble(_columnIndexOfLineTotal)
        val _tmpUom: Uom
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfUom)
        // uom is read as non-null text and converted with the status converter.
        _tmpUom = __distroStatusConverters.toUom(_tmp)
        val _tmpMrp: Double
        _tmpMrp = _stmt.getDouble(_columnIndexOfMrp)
        val _tmpSellingPrice: Double
        _tmpSellingPrice = _stmt.getDouble(_columnIndexOfSellingPrice)
        val _tmpSourceOrderItemId: String?
        if (_stmt.isNull(_columnIndexOfSourceOrderItemId)) {
          _tmpSourceOrderItemId = null
        } else {
          _tmpSourceOrderItemId = _stmt.getText(_columnIndexOfSourceOrderItemId)
        }
        val _tmpUomConversion: Int
        _tmpUomConversion = _stmt.getLong(_columnIndexOfUomConversion).toInt()
        val _tmpCondition: ItemCondition?
        // A NULL condition is passed on as null, and toItemCondition turns it into a null
        // condition.
        val _tmp_1: String?
        if (_stmt.isNull(_columnIndexOfCondition)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _stmt.getText(_columnIndexOfCondition)
        }
        _tmpCondition = __distroTypeConverters.toItemCondition(_tmp_1)
        val _tmpSyncStatus: SyncStatus
        val _tmp_2: String
        _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
        _tmpSyncStatus = __distroStatusConverters.toSyncStatus(_tmp_2)
        val _tmpAppliedSchemeId: String?
        if (_stmt.isNull(_columnIndexOfAppliedSchemeId)) {
          _tmpAppliedSchemeId = null
        } else {
          _tmpAppliedSchemeId = _stmt.getText(_columnIndexOfAppliedSchemeId)
        }
        val _tmpReturnReason: ReturnReason?
        val _tmp_3: String?
        if (_stmt.isNull(_columnIndexOfReturnReason)) {
          _tmp_3 = null
        } else {
          _tmp_3 = _stmt.getText(_columnIndexOfReturnReason)
        }
        // Like condition, a NULL reason stays null on the line.
        _tmpReturnReason = __distroTypeConverters.toReturnReason(_tmp_3)
        val _tmpCessAmount: Double
        _tmpCessAmount = _stmt.getDouble(_columnIndexOfCessAmount)
        val _tmpLineOfferAmount: Double
        _tmpLineOfferAmount = _stmt.getDouble(_columnIndexOfLineOfferAmount)
        // InvoiceItemEntity takes 25 positional arguments in its declared order.
        _tmpLine =
            InvoiceItemEntity(_tmpId,_tmpInvoiceId,_tmpBatchId,_tmpQuantity,_tmpRate,_tmpDiscountPercentage,_tmpDiscountAmount,_tmpTaxableAmount,_tmpTaxPercent,_tmpCgst,_tmpSgst,_tmpIgst,_tmpTaxAmount,_tmpLineTotal,_tmpUom,_tmpMrp,_tmpSellingPrice,_tmpSourceOrderItemId,_tmpUomConversion,_tmpCondition,_tmpSyncStatus,_tmpAppliedSchemeId,_tmpReturnReason,_tmpCessAmount,_tmpLineOfferAmount)
        // Wraps the line and its three display fields into one InvoiceLineWithDetails per row.
        _item =
            InvoiceLineWithDetails(_tmpLine,_tmpItemName,_tmpBatchNum,_tmpHsnCode)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps sales attribution rows by position. salesmanId is the only column that may be NULL.
   */
  private fun readSalesAttributionInRange(
    sql: String,
    startDate: Long,
    endDate: Long,
    _connection: SQLiteConnection,
  ): List<InvoiceCostAggregate> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endDate)
      val _columnIndexOfInvoiceId: Int = 0
      val _columnIndexOfTimestamp: Int = 1
      val _columnIndexOfType: Int = 2
      val _columnIndexOfSalesmanId: Int = 3
      val _columnIndexOfTaxableAmount: Int = 4
      val _columnIndexOfLineTotal: Int = 5
      val _columnIndexOfCostAmount: Int = 6
      val _result: MutableList<InvoiceCostAggregate> = mutableListOf()
      while (_stmt.step()) {
        val _item: InvoiceCostAggregate
        val _tmpInvoiceId: String
        _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
        val _tmpTimestamp: Long
        _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
        val _tmpType: InvoiceType
        val _tmp: String
        _tmp = _stmt.getText(_columnIndexOfType)
        _tmpType = __distroTypeConverters.toInvoiceType(_tmp)
        // NULL here marks the group of lines that have no linked order employee.
        val _tmpSalesmanId: String?
        if (_stmt.isNull(_columnIndexOfSalesmanId)) {
          _tmpSalesmanId = null
        } else {
          _tmpSalesmanId = _stmt.getText(_columnIndexOfSalesmanId)
        }
        val _tmpTaxableAmount: Double
        _tmpTaxableAmount = _stmt.getDouble(_columnIndexOfTaxableAmount)
        val _tmpLineTotal: Double
        _tmpLineTotal = _stmt.getDouble(_columnIndexOfLineTotal)
        val _tmpCostAmount: Double
        _tmpCostAmount = _stmt.getDouble(_columnIndexOfCostAmount)
        _item =
            InvoiceCostAggregate(_tmpInvoiceId,_tmpTimestamp,_tmpType,_tmpSalesmanId,_tmpTaxableAmount,_tmpLineTotal,_tmpCostAmount)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Maps the item id and the two net base quantities, each narrowed from Long to Int.
   */
  private fun readStockMovementInRange(
    sql: String,
    startDate: Long,
    endDate: Long,
    _connection: SQLiteConnection,
  ): List<StockMovementAggregate> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, startDate)
      _argIndex = 2
      _stmt.bindLong(_argIndex, endDate)
      val _columnIndexOfItemId: Int = 0
      val _columnIndexOfNetInwardBase: Int = 1
      val _columnIndexOfNetSalesBase: Int = 2
      val _result: MutableList<StockMovementAggregate> = mutableListOf()
      while (_stmt.step()) {
        val _item: StockMovementAggregate
        val _tmpItemId: String
        _tmpItemId = _stmt.getText(_columnIndexOfItemId)
        val _tmpNetInwardBase: Int
        _tmpNetInwardBase = _stmt.getLong(_columnIndexOfNetInwardBase).toInt()
        val _tmpNetSalesBase: Int
        _tmpNetSalesBase = _stmt.getLong(_columnIndexOfNetSalesBase).toInt()
        _item = StockMovementAggregate(_tmpItemId,_tmpNetInwardBase,_tmpNetSalesBase)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /**
   * Binds the single afterDate and maps the item id and netBase for each row.
   */
  private fun readInvoiceNetMovementAfter(
    sql: String,
    afterDate: Long,
    _connection: SQLiteConnection,
  ): List<ItemNetMovement> {
    val _stmt: SQLiteStatement = _connection.prepare(sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindLong(_argIndex, afterDate)
      val _columnIndexOfItemId: Int = 0
      val _columnIndexOfNetBase: Int = 1
      val _result: MutableList<ItemNetMovement> = mutableListOf()
      while (_stmt.step()) {
        val _item: ItemNetMovement
        val _tmpItemId: String
        _tmpItemId = _stmt.getText(_columnIndexOfItemId)
        val _tmpNetBase: Int
        _tmpNetBase = _stmt.getLong(_columnIndexOfNetBase).toInt()
        _item = ItemNetMovement(_tmpItemId,_tmpNetBase)
        _result.add(_item)
      }
      return _result
    } finally {
      _stmt.close()
    }
  }

  /*
   * Private query helpers that run prepared statements on a connection and map
   * the result rows to entities, using the type and status converters.
   */

  public companion object {
    /**
     * Returns an empty list, so no converter classes are reported; the DAO creates its own
     * converter instances as fields.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()

    /**
     * Companion helpers have no instance, so the DAO is passed as _ktdao to reach its private
     * converters. Otherwise the mapping matches the class-level InvoiceEntity helpers.
     */
    private fun querySalesRegisterInRange(
      sql: String,
      startDate: Long,
      endDate: Long,
      _ktdao: InvoiceRegisterDao_Impl,
      _connection: SQLiteConnection,
    ): List<InvoiceEntity> {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endDate)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfPartyId: Int = getColumnIndexOrThrow(_stmt, "partyId")
        val _columnIndexOfInvoiceNumber: Int = getColumnIndexOrThrow(_stmt, "invoiceNumber")
        val _columnIndexOfTimestamp: Int = getColumnIndexOrThrow(_stmt, "timestamp")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfSubTotal: Int = getColumnIndexOrThrow(_stmt, "subTotal")
        val _columnIndexOfCashDiscount: Int = getColumnIndexOrThrow(_stmt, "cashDiscount")
        val _columnIndexOfTotalCgst: Int = getColumnIndexOrThrow(_stmt, "totalCgst")
        val _columnIndexOfTotalSgst: Int = getColumnIndexOrThrow(_stmt, "totalSgst")
        val _columnIndexOfTotalIgst: Int = getColumnIndexOrThrow(_stmt, "totalIgst")
        val _columnIndexOfTaxTotal: Int = getColumnIndexOrThrow(_stmt, "taxTotal")
        val _columnIndexOfGrandTotal: Int = getColumnIndexOrThrow(_stmt, "grandTotal")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfSchemeRebate: Int = getColumnIndexOrThrow(_stmt, "schemeRebate")
        val _columnIndexOfOriginalInvoiceId: Int = getColumnIndexOrThrow(_stmt, "originalInvoiceId")
        val _columnIndexOfOriginalInvoiceNumber: Int = getColumnIndexOrThrow(_stmt,
            "originalInvoiceNumber")
        val _columnIndexOfOriginalInvoiceDate: Int = getColumnIndexOrThrow(_stmt,
            "originalInvoiceDate")
        val _columnIndexOfRequiresDelivery: Int = getColumnIndexOrThrow(_stmt, "requiresDelivery")
        val _columnIndexOfSourceMemoId: Int = getColumnIndexOrThrow(_stmt, "sourceMemoId")
        val _columnIndexOfConvertedToInvoiceId: Int = getColumnIndexOrThrow(_stmt,
            "convertedToInvoiceId")
        val _columnIndexOfSyncFailureReason: Int = getColumnIndexOrThrow(_stmt, "syncFailureReason")
        val _result: MutableList<InvoiceEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: InvoiceEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpPartyId: String
          _tmpPartyId = _stmt.getText(_columnIndexOfPartyId)
          val _tmpInvoiceNumber: String
          _tmpInvoiceNumber = _stmt.getText(_columnIndexOfInvoiceNumber)
          val _tmpTimestamp: Long
          _tmpTimestamp = _stmt.getLong(_columnIndexOfTimestamp)
          val _tmpType: InvoiceType
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfType)
          // Type text is converted through the passed DAO's field, the same object the class-level
          // helpers use.
          _tmpType = _ktdao.__distroTypeConverters.toInvoiceType(_tmp)
          val _tmpSubTotal: Double
          _tmpSubTotal = _stmt.getDouble(_columnIndexOfSubTotal)
          val _tmpCashDiscount: Double
          _tmpCashDiscount = _stmt.getDouble(_columnIndexOfCashDiscount)
          val _tmpTotalCgst: Double
          _tmpTotalCgst = _stmt.getDouble(_columnIndexOfTotalCgst)
          val _tmpTotalSgst: Double
          _tmpTotalSgst = _stmt.getDouble(_columnIndexOfTotalSgst)
          val _tmpTotalIgst: Double
          _tmpTotalIgst = _stmt.getDouble(_columnIndexOfTotalIgst)
          val _tmpTaxTotal: Double
          _tmpTaxTotal = _stmt.getDouble(_columnIndexOfTaxTotal)
          val _tmpGrandTotal: Double
          _tmpGrandTotal = _stmt.getDouble(_columnIndexOfGrandTotal)
          val _tmpSyncStatus: SyncStatus
          val _tmp_1: String
          _tmp_1 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = _ktdao.__distroStatusConverters.toSyncStatus(_tmp_1)
          val _tmpSchemeRebate: Double
          _tmpSchemeRebate = _stmt.getDouble(_columnIndexOfSchemeRebate)
          val _tmpOriginalInvoiceId: String?
          if (_stmt.isNull(_columnIndexOfOriginalInvoiceId)) {
            _tmpOriginalInvoiceId = null
          } else {
            _tmpOriginalInvoiceId = _stmt.getText(_columnIndexOfOriginalInvoiceId)
          }
          val _tmpOriginalInvoiceNumber: String?
          if (_stmt.isNull(_columnIndexOfOriginalInvoiceNumber)) {
            _tmpOriginalInvoiceNumber = null
          } else {
            _tmpOriginalInvoiceNumber = _stmt.getText(_columnIndexOfOriginalInvoiceNumber)
          }
          val _tmpOriginalInvoiceDate: Long?
          if (_stmt.isNull(_columnIndexOfOriginalInvoiceDate)) {
            _tmpOriginalInvoiceDate = null
          } else {
            _tmpOriginalInvoiceDate = _stmt.getLong(_columnIndexOfOriginalInvoiceDate)
          }
          val _tmpRequiresDelivery: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfRequiresDelivery).toInt()
          _tmpRequiresDelivery = _tmp_2 != 0
          val _tmpSourceMemoId: String?
          if (_stmt.isNull(_columnIndexOfSourceMemoId)) {
            _tmpSourceMemoId = null
          } else {
            _tmpSourceMemoId = _stmt.getText(_columnIndexOfSourceMemoId)
          }
          val _tmpConvertedToInvoiceId: String?
          if (_stmt.isNull(_columnIndexOfConvertedToInvoiceId)) {
            _tmpConvertedToInvoiceId = null
          } else {
            _tmpConvertedToInvoiceId = _stmt.getText(_columnIndexOfConvertedToInvoiceId)
          }
          val _tmpSyncFailureReason: String?
          if (_stmt.isNull(_columnIndexOfSyncFailureReason)) {
            _tmpSyncFailureReason = null
          } else {
            _tmpSyncFailureReason = _stmt.getText(_columnIndexOfSyncFailureReason)
          }
          _item =
              InvoiceEntity(_tmpId,_tmpPartyId,_tmpInvoiceNumber,_tmpTimestamp,_tmpType,_tmpSubTotal,_tmpCashDiscount,_tmpTotalCgst,_tmpTotalSgst,_tmpTotalIgst,_tmpTaxTotal,_tmpGrandTotal,_tmpSyncStatus,_tmpSchemeRebate,_tmpOriginalInvoiceId,_tmpOriginalInvoiceNumber,_tmpOriginalInvoiceDate,_tmpRequiresDelivery,_tmpSourceMemoId,_tmpConvertedToInvoiceId,_tmpSyncFailureReason)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Reads column 0 as the party name for each row of the register name query.
     */
    private fun querySalesRegisterPartyNamesInRange(
      sql: String,
      startDate: Long,
      endDate: Long,
      _connection: SQLiteConnection,
    ): List<String> {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endDate)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Maps invoiceId and memoNumber from positions 0 and 1, both read as non-null text.
     */
    private fun queryMemoConversionSources(sql: String, _connection: SQLiteConnection):
        List<MemoConversionSource> {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        val _columnIndexOfInvoiceId: Int = 0
        val _columnIndexOfMemoNumber: Int = 1
        val _result: MutableList<MemoConversionSource> = mutableListOf()
        while (_stmt.step()) {
          val _item: MemoConversionSource
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpMemoNumber: String
          _tmpMemoNumber = _stmt.getText(_columnIndexOfMemoNumber)
          _item = MemoConversionSource(_tmpInvoiceId,_tmpMemoNumber)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Same reading as querySalesRegisterPartyNamesInRange, applied to the business sales name
     * query.
     */
    private fun queryBusinessSalesPartyNamesInRange(
      sql: String,
      startDate: Long,
      endDate: Long,
      _connection: SQLiteConnection,
    ): List<String> {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindLong(_argIndex, startDate)
        _argIndex = 2
        _stmt.bindLong(_argIndex, endDate)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }

    /**
     * Binds the invoice id and maps every invoice_items column by name into InvoiceItemEntity,
     * with no joined fields.
     */
    private fun queryInvoiceLines(
      sql: String,
      invoiceId: String,
      _ktdao: InvoiceRegisterDao_Impl,
      _connection: SQLiteConnection,
    ): List<InvoiceItemEntity> {
      val _stmt: SQLiteStatement = _connection.prepare(sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, invoiceId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfInvoiceId: Int = getColumnIndexOrThrow(_stmt, "invoiceId")
        val _columnIndexOfBatchId: Int = getColumnIndexOrThrow(_stmt, "batchId")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfRate: Int = getColumnIndexOrThrow(_stmt, "rate")
        val _columnIndexOfDiscountPercentage: Int = getColumnIndexOrThrow(_stmt,
            "discountPercentage")
        val _columnIndexOfDiscountAmount: Int = getColumnIndexOrThrow(_stmt, "discountAmount")
        val _columnIndexOfTaxableAmount: Int = getColumnIndexOrThrow(_stmt, "taxableAmount")
        val _columnIndexOfTaxPercent: Int = getColumnIndexOrThrow(_stmt, "taxPercent")
        val _columnIndexOfCgst: Int = getColumnIndexOrThrow(_stmt, "cgst")
        val _columnIndexOfSgst: Int = getColumnIndexOrThrow(_stmt, "sgst")
        val _columnIndexOfIgst: Int = getColumnIndexOrThrow(_stmt, "igst")
        val _columnIndexOfTaxAmount: Int = getColumnIndexOrThrow(_stmt, "taxAmount")
        val _columnIndexOfLineTotal: Int = getColumnIndexOrThrow(_stmt, "lineTotal")
        val _columnIndexOfUom: Int = getColumnIndexOrThrow(_stmt, "uom")
        val _columnIndexOfMrp: Int = getColumnIndexOrThrow(_stmt, "mrp")
        val _columnIndexOfSellingPrice: Int = getColumnIndexOrThrow(_stmt, "sellingPrice")
        val _columnIndexOfSourceOrderItemId: Int = getColumnIndexOrThrow(_stmt, "sourceOrderItemId")
        val _columnIndexOfUomConversion: Int = getColumnIndexOrThrow(_stmt, "uomConversion")
        val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
        val _columnIndexOfSyncStatus: Int = getColumnIndexOrThrow(_stmt, "syncStatus")
        val _columnIndexOfAppliedSchemeId: Int = getColumnIndexOrThrow(_stmt, "appliedSchemeId")
        val _columnIndexOfReturnReason: Int = getColumnIndexOrThrow(_stmt, "returnReason")
        val _columnIndexOfCessAmount: Int = getColumnIndexOrThrow(_stmt, "cessAmount")
        val _columnIndexOfLineOfferAmount: Int = getColumnIndexOrThrow(_stmt, "lineOfferAmount")
        val _result: MutableList<InvoiceItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: InvoiceItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpInvoiceId: String
          _tmpInvoiceId = _stmt.getText(_columnIndexOfInvoiceId)
          val _tmpBatchId: String
          _tmpBatchId = _stmt.getText(_columnIndexOfBatchId)
          val _tmpQuantity: Int
          _tmpQuantity = _stmt.getLong(_columnIndexOfQuantity).toInt()
          val _tmpRate: Double
          _tmpRate = _stmt.getDouble(_columnIndexOfRate)
          val _tmpDiscountPercentage: Double
          _tmpDiscountPercentage = _stmt.getDouble(_columnIndexOfDiscountPercentage)
          val _tmpDiscountAmount: Double
          _tmpDiscountAmount = _stmt.getDouble(_columnIndexOfDiscountAmount)
          val _tmpTaxableAmount: Double
          _tmpTaxableAmount = _stmt.getDouble(_columnIndexOfTaxableAmount)
          val _tmpTaxPercent: Double
          _tmpTaxPercent = _stmt.getDouble(_columnIndexOfTaxPercent)
          val _tmpCgst: Double
          _tmpCgst = _stmt.getDouble(_columnIndexOfCgst)
          val _tmpSgst: Double
          _tmpSgst = _stmt.getDouble(_columnIndexOfSgst)
          val _tmpIgst: Double
          _tmpIgst = _stmt.getDouble(_columnIndexOfIgst)
          val _tmpTaxAmount: Double
          _tmpTaxAmount = _stmt.getDouble(_columnIndexOfTaxAmount)
          val _tmpLineTotal: Double
          _tmpLineTotal = _stmt.getDouble(_columnIndexOfLineTotal)
          val _tmpUom: Uom
          val _tmp: String
          _tmp = _stmt.getText(_columnIndexOfUom)
          // uom and syncStatus use the status converter; condition and return reason use the type
          // converter.
          _tmpUom = _ktdao.__distroStatusConverters.toUom(_tmp)
          val _tmpMrp: Double
          _tmpMrp = _stmt.getDouble(_columnIndexOfMrp)
          val _tmpSellingPrice: Double
          _tmpSellingPrice = _stmt.getDouble(_columnIndexOfSellingPrice)
          val _tmpSourceOrderItemId: String?
          if (_stmt.isNull(_columnIndexOfSourceOrderItemId)) {
            _tmpSourceOrderItemId = null
          } else {
            _tmpSourceOrderItemId = _stmt.getText(_columnIndexOfSourceOrderItemId)
          }
          val _tmpUomConversion: Int
          _tmpUomConversion = _stmt.getLong(_columnIndexOfUomConversion).toInt()
          val _tmpCondition: ItemCondition?
          // A null condition is passed through to the converter, which maps a missing value to a
          // null condition.
          val _tmp_1: String?
          if (_stmt.isNull(_columnIndexOfCondition)) {
            _tmp_1 = null
          } else {
            _tmp_1 = _stmt.getText(_columnIndexOfCondition)
          }
          _tmpCondition = _ktdao.__distroTypeConverters.toItemCondition(_tmp_1)
          val _tmpSyncStatus: SyncStatus
          val _tmp_2: String
          _tmp_2 = _stmt.getText(_columnIndexOfSyncStatus)
          _tmpSyncStatus = _ktdao.__distroStatusConverters.toSyncStatus(_tmp_2)
          val _tmpAppliedSchemeId: String?
          if (_stmt.isNull(_columnIndexOfAppliedSchemeId)) {
            _tmpAppliedSchemeId = null
          } else {
            _tmpAppliedSchemeId = _stmt.getText(_columnIndexOfAppliedSchemeId)
          }
          val _tmpReturnReason: ReturnReason?
          // As with condition, a null reason goes to the converter, which returns a null
          // ReturnReason.
          val _tmp_3: String?
          if (_stmt.isNull(_columnIndexOfReturnReason)) {
            _tmp_3 = null
          } else {
            _tmp_3 = _stmt.getText(_columnIndexOfReturnReason)
          }
          _tmpReturnReason = _ktdao.__distroTypeConverters.toReturnReason(_tmp_3)
          val _tmpCessAmount: Double
          _tmpCessAmount = _stmt.getDouble(_columnIndexOfCessAmount)
          val _tmpLineOfferAmount: Double
          _tmpLineOfferAmount = _stmt.getDouble(_columnIndexOfLineOfferAmount)
          // The 25 arguments follow the same order as in readInvoiceLinesWithDetails, so both
          // helpers build the same entity from the same columns.
          _item =
              InvoiceItemEntity(_tmpId,_tmpInvoiceId,_tmpBatchId,_tmpQuantity,_tmpRate,_tmpDiscountPercentage,_tmpDiscountAmount,_tmpTaxableAmount,_tmpTaxPercent,_tmpCgst,_tmpSgst,_tmpIgst,_tmpTaxAmount,_tmpLineTotal,_tmpUom,_tmpMrp,_tmpSellingPrice,_tmpSourceOrderItemId,_tmpUomConversion,_tmpCondition,_tmpSyncStatus,_tmpAppliedSchemeId,_tmpReturnReason,_tmpCessAmount,_tmpLineOfferAmount)
          _result.add(_item)
        }
        return _result
      } finally {
        _stmt.close()
      }
    }
  }
}
