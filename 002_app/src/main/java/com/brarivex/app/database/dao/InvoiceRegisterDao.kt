/*
 * Read-only Room queries that feed invoice lookups, sales registers, sync status, GST returns and
 * performance reports. Most sales figures share one memo rule: a SALES invoice that a SALES_MEMO
 * was converted into is left out, and a memo counts only while its convertedToInvoiceId is null,
 * so a memo and the invoice made from it are not both counted. The register, HSN, B2B, B2CS and
 * stock-movement queries use other filters. Methods returning Flow are re-run by Room when the
 * tables they read change, while suspend methods return one snapshot. Every date range uses
 * BETWEEN, so both endpoints are included.
 */
package com.brarivex.app.database.dao

import androidx.room.Dao
import androidx.room.Query
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.database.entity.InvoiceLineWithDetails
import kotlinx.coroutines.flow.Flow

/**
 * SQL predicate on invoice alias `i` for invoices that count as a customer purchase:
 * sales invoices no memo was converted into, and memos that were neither converted
 * nor sourced from another memo.
 */
const val CUSTOMER_BOUGHT_PREDICATE = """
    ((i.type = 'SALES' AND NOT EXISTS (
          SELECT 1 FROM invoices m
          WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = i.id))
     OR (i.type = 'SALES_MEMO' AND i.convertedToInvoiceId IS NULL AND i.sourceMemoId IS NULL))
"""

/** Active customers with their route, rep and last billed / last ordered times. */
private const val CUSTOMER_LAST_ACTIVITY_SELECT = """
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
        WHERE $CUSTOMER_BOUGHT_PREDICATE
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

/**
 * Every method is a SELECT, so the DAO only reads. Room maps result columns to row-class
 * properties by name, so each alias here must match a property of the returned type.
 */
@Dao
interface InvoiceRegisterDao {

    /**
     * Last billed and last ordered time per active customer. Billing counts
     * SALES that no SALES_MEMO was converted into, and SALES_MEMOs that are
     * neither converted nor carry a source memo. Cancelled orders are ignored.
     */
    @Query(
        """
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
    )
    /**
     * The LEFT JOINs keep a customer that has no route, no assigned rep, no counted invoice or no
     * order, leaving those columns null. Neither timestamp is bounded by date, so each max is
     * taken over the customer's whole history. The billing filter repeats the conditions of
     * CUSTOMER_BOUGHT_PREDICATE inline.
     */
    fun observeCustomerLastActivity(): Flow<List<CustomerLastActivityRow>>

    /**
     * Same query as the list overload, narrowed to one party. An unknown id, an inactive party or
     * a non-customer yields null rather than an error.
     */
    @Query(
        """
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
          AND p.id = :partyId
        """
    )
    /**
     * Emits again whenever any of the joined tables changes, even if this party's values stay the
     * same.
     */
    fun observeCustomerLastActivity(partyId: String): Flow<CustomerLastActivityRow?>

    /**
     * Matches one exact type with no memo-conversion rule, so a SALES query here also returns
     * invoices that memos were converted into.
     */
    @Query("SELECT * FROM invoices WHERE type = :type AND timestamp BETWEEN :startDate AND :endDate ORDER BY timestamp DESC")
    fun getInvoicesByTypeAndDateRange(type: InvoiceType, startDate: Long, endDate: Long): Flow<List<InvoiceEntity>>

    /** All invoices of [types] with timestamp ≤ asOfDate, oldest-first per party. */
    @Query("""
        SELECT * FROM invoices
        WHERE type IN (:types) AND timestamp <= :asOfDate
        ORDER BY partyId ASC, timestamp ASC
        """)
    /**
     * Room binds one parameter per list element, so an empty list matches no row. Sorting by party
     * and then by time lets a caller walk each party's history in a single pass without
     * re-sorting.
     */
    fun getInvoicesByTypesUpToDate(types: List<InvoiceType>, asOfDate: Long): Flow<List<InvoiceEntity>>

    /**
     * Business turnover invoices in a range: SALES that no SALES_MEMO was
     * converted into, plus SALES_MEMOs that have not been converted.
     * Ordered newest-first.
     */
    @Query("""
        SELECT * FROM invoices i
        WHERE i.timestamp BETWEEN :startDate AND :endDate
          AND (
              (i.type = 'SALES' AND NOT EXISTS (
                   SELECT 1 FROM invoices m
                   WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = i.id))
              OR (i.type = 'SALES_MEMO' AND i.convertedToInvoiceId IS NULL)
          )
        ORDER BY i.timestamp DESC
    """)
    /**
     * Unlike the customer-activity filter, a memo that carries a sourceMemoId still counts here
     * while it is unconverted. The NOT EXISTS check looks at memos of any date, so a SALES invoice
     * dated in range is dropped even when the memo converted into it is dated outside the range.
     */
    fun getBusinessSalesInRange(startDate: Long, endDate: Long): Flow<List<InvoiceEntity>>

    /**
     * Each total sums subTotal minus schemeRebate. Example in range: standalone SALES A of 1000,
     * SALES B of 500 that memo M was converted into, and unconverted memo N of 200. This gives
     * business 1200, memo 200, converted 500 and gst 1500. Memo M itself lands in no column.
     */
    @Query("""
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
        WHERE i.timestamp BETWEEN :startDate AND :endDate
    """)
    /**
     * The aggregate has no GROUP BY, so exactly one row comes back even for an empty range, with
     * COALESCE turning the empty sums into 0.0. The four totals always satisfy businessTurnover =
     * gstTurnover − convertedMemoTurnover + memoTurnover.
     */
    fun getTurnoverReconciliation(
        startDate: Long,
        endDate: Long,
    ): Flow<TurnoverReconciliation>

    /**
     * Sales register in a period: all SALES plus never-converted
     * SALES_MEMOs, newest first.
     */
    @Query("""
        SELECT * FROM invoices i
        WHERE i.timestamp BETWEEN :startDate AND :endDate
          AND (i.type = 'SALES' OR (i.type = 'SALES_MEMO' AND i.convertedToInvoiceId IS NULL))
        ORDER BY i.timestamp DESC
    """)
    /**
     * Every SALES invoice is listed, including those a memo was converted into, while converted
     * memos are dropped, so each conversion shows once, as its SALES invoice.
     */
    fun getSalesRegisterInRange(startDate: Long, endDate: Long): Flow<List<InvoiceEntity>>

    /**
     * Applies the same filter as getSalesRegisterInRange.
     */
    @Query("""
        SELECT DISTINCT p.name FROM parties p
        INNER JOIN invoices i ON i.partyId = p.id
        WHERE i.timestamp BETWEEN :startDate AND :endDate
          AND (i.type = 'SALES' OR (i.type = 'SALES_MEMO' AND i.convertedToInvoiceId IS NULL))
        ORDER BY p.name ASC
    """)
    /**
     * DISTINCT works on the name, so two parties sharing a name give one entry. The inner join
     * drops invoices whose party row is missing.
     */
    fun getSalesRegisterPartyNamesInRange(startDate: Long, endDate: Long): Flow<List<String>>

    /**
     * Memo → conversion links: each converted invoice id paired with the
     * invoice number of its source memo.
     */
    @Query("""
        SELECT r.convertedToInvoiceId AS invoiceId, m.invoiceNumber AS memoNumber
        FROM invoices r
        INNER JOIN invoices m ON m.id = r.sourceMemoId
        WHERE r.type = 'SALES_MEMO' AND r.convertedToInvoiceId IS NOT NULL
        ORDER BY m.invoiceNumber ASC
    """)
    /**
     * The rows read are SALES_MEMOs that have both a sourceMemoId and a convertedToInvoiceId. The
     * inner join drops any row whose sourceMemoId matches no invoice. An invoice id repeats if
     * several such rows point at it.
     */
    fun observeMemoConversionSources(): Flow<List<MemoConversionSource>>

    /**
     * Applies the same filter as getBusinessSalesInRange, including its memo rule.
     */
    @Query("""
        SELECT DISTINCT p.name FROM parties p
        INNER JOIN invoices i ON i.partyId = p.id
        WHERE i.timestamp BETWEEN :startDate AND :endDate
          AND (
              (i.type = 'SALES' AND NOT EXISTS (
                   SELECT 1 FROM invoices m
                   WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = i.id))
              OR (i.type = 'SALES_MEMO' AND i.convertedToInvoiceId IS NULL)
          )
        ORDER BY p.name ASC
    """)
    /**
     * Same-named parties merge into one entry, and invoices with no matching party row are
     * dropped.
     */
    fun getBusinessSalesPartyNamesInRange(startDate: Long, endDate: Long): Flow<List<String>>

    /**
     * Has no ORDER BY, so line order is whatever SQLite returns. getInvoiceLinesWithDetails fixes
     * the order.
     */
    @Query("SELECT * FROM invoice_items WHERE invoiceId = :invoiceId")
    suspend fun getInvoiceLines(invoiceId: String): List<InvoiceItemEntity>

    /**
     * Uses an exact type match with no memo rule.
     */
    @Query("""
        SELECT DISTINCT p.name FROM parties p
        INNER JOIN invoices i ON i.partyId = p.id
        WHERE i.type = :type AND i.timestamp BETWEEN :startDate AND :endDate
        ORDER BY p.name ASC
    """)
    /**
     * The inner join drops invoices without a matching party, and DISTINCT merges parties that
     * share a name.
     */
    fun getPartyNamesInRange(type: InvoiceType, startDate: Long, endDate: Long): Flow<List<String>>

    /**
     * Takes both SALES and SALES_MEMO rows but skips any that carry a sourceMemoId, so a memo and
     * the SALES invoice it was converted into can both appear.
     */
    @Query("""
        SELECT * FROM invoices
        WHERE partyId = :partyId AND type IN ('SALES', 'SALES_MEMO') AND sourceMemoId IS NULL
        ORDER BY timestamp DESC
        LIMIT :limit
    """)
    /**
     * limit defaults to 10. SQLite treats a negative LIMIT as no limit.
     */
    fun getRecentSalesInvoicesForParty(partyId: String, limit: Int = 10): Flow<List<InvoiceEntity>>

    /** Full sales billing history for a party, excluding rows that carry a source memo. */
    @Query("""
        SELECT * FROM invoices
        WHERE partyId = :partyId AND type IN ('SALES', 'SALES_MEMO') AND sourceMemoId IS NULL
        ORDER BY timestamp DESC
    """)
    /**
     * Same filter as getRecentSalesInvoicesForParty without the LIMIT, so the list size follows
     * the party's history.
     */
    fun getAllSalesInvoicesForParty(partyId: String): Flow<List<InvoiceEntity>>

    /** Invoices with at least one line sourced from the order's items, newest first. */
    @Query("""
        SELECT DISTINCT i.* FROM invoices i
        INNER JOIN invoice_items ii ON ii.invoiceId = i.id
        INNER JOIN order_items oi ON oi.id = ii.sourceOrderItemId
        WHERE oi.orderId = :orderId
        ORDER BY i.timestamp DESC
    """)
    /**
     * Lines whose sourceOrderItemId is null, or points at no order item, never match. DISTINCT
     * collapses an invoice with several lines from the same order into one row. The list is empty
     * when nothing was billed from the order.
     */
    suspend fun getInvoicesForOrder(orderId: String): List<InvoiceEntity>

    /**
     * The range filters on the order's timestamp, not the invoice's, so an invoice billed after
     * endMs still links to an in-range order.
     */
    @Query("""
        SELECT DISTINCT oi.orderId AS orderId, ii.invoiceId AS invoiceId
        FROM invoice_items ii
        INNER JOIN order_items oi ON oi.id = ii.sourceOrderItemId
        INNER JOIN orders o ON o.id = oi.orderId
        WHERE o.timestamp BETWEEN :startMs AND :endMs
    """)
    /**
     * DISTINCT yields one pair per order–invoice combination, however many lines connect them.
     */
    fun observeOrderInvoiceLinksInRange(startMs: Long, endMs: Long): Flow<List<OrderInvoiceLink>>

    /**
     * Returns null when no invoice has that id.
     */
    @Query("SELECT * FROM invoices WHERE id = :invoiceId")
    suspend fun getInvoiceById(invoiceId: String): InvoiceEntity?

    @Query("""
        SELECT DISTINCT oi.orderId AS orderId, ii.invoiceId AS invoiceId
        FROM invoice_items ii
        INNER JOIN order_items oi ON oi.id = ii.sourceOrderItemId
        INNER JOIN orders o ON o.id = oi.orderId
        WHERE o.employeeId = :employeeId
    """)
    /**
     * Has no date bound, so links for every order the employee has taken are included.
     */
    fun observeOrderInvoiceLinksForEmployee(employeeId: String): Flow<List<OrderInvoiceLink>>

    /** True if any invoice exists for the party. */
    @Query("SELECT EXISTS(SELECT 1 FROM invoices WHERE partyId = :partyId)")
    suspend fun hasAnyInvoiceForParty(partyId: String): Boolean

    /**
     * FAILED rows count here as well, so this value is never below observeFailedInvoiceCount.
     */
    @Query("SELECT COUNT(*) FROM invoices WHERE syncStatus IN ('PENDING', 'FAILED')")
    fun observePendingInvoiceCount(): Flow<Int>

    /**
     * PENDING invoices are not included.
     */
    @Query("SELECT COUNT(*) FROM invoices WHERE syncStatus = 'FAILED'")
    fun observeFailedInvoiceCount(): Flow<Int>

    /** Invoices still pending or failed to sync, with party name, newest first. */
    @Query("""
        SELECT i.id AS id, p.name AS partyName, i.type AS type,
               i.grandTotal AS grandTotal, i.timestamp AS timestamp, i.syncStatus AS syncStatus,
               i.invoiceNumber AS invoiceNumber, i.syncFailureReason AS syncFailureReason
        FROM invoices i
        JOIN parties p ON p.id = i.partyId
        WHERE i.syncStatus IN ('PENDING', 'FAILED')
        ORDER BY i.timestamp DESC
    """)
    /**
     * The inner join on parties drops invoices whose party row is missing, so the list can be
     * shorter than observePendingInvoiceCount.
     */
    fun observePendingSyncInvoices(): Flow<List<PendingInvoiceSummary>>

    // ── Reports ───────────────────────────────────────────────────────────────

    /** Net taxable, tax and total plus invoice count per brand for the date range. */
    @Query("""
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
        WHERE inv.timestamp BETWEEN :startDate AND :endDate
          AND (
              inv.type = 'SALES_RETURN'
              OR (inv.type = 'SALES' AND NOT EXISTS (
                      SELECT 1 FROM invoices m
                      WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = inv.id))
              OR (inv.type = 'SALES_MEMO' AND inv.convertedToInvoiceId IS NULL)
          )
        GROUP BY itm.brandId
        ORDER BY netTotal DESC
    """)
    /**
     * Returns count with a negated sign: a brand with a sale line of lineTotal 1180 and a return
     * line of 118 gets netTotal 1062. Lines whose batch or item is missing are dropped by the
     * inner joins. Items without a brand group together under a null brandId and brandName.
     * invoiceCount also counts return invoices.
     */
    fun getSalesByBrand(startDate: Long, endDate: Long): Flow<List<BrandSalesAggregate>>

    /**
     * Every active item with its in-range net quantity, customer count,
     * net taxable and net cost, plus current stock of active batches.
     */
    @Query("""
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
            WHERE inv.timestamp BETWEEN :startDate AND :endDate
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
    """)
    /**
     * Items with no qualifying lines still appear with zeros because of the LEFT JOIN and
     * COALESCE. Quantities become base units through quantity × uomConversion: 3 units sold at
     * conversion 12 and 1 returned give netQtyBase 24. customerCount only counts parties on
     * non-return invoices, because the CASE yields null for returns and COUNT DISTINCT skips
     * nulls. Stock counts only active batches with positive stock.
     */
    fun getItemPerformance(startDate: Long, endDate: Long): Flow<List<ItemPerformanceAggregate>>

    /**
     * Every active customer with in-range net sales and cost, bill count,
     * scheme rebate, return value, gross sales, last purchase, payments
     * with amount-weighted payment age (Σ amount×(paid−billed)), write-offs,
     * and current outstanding balance.
     */
    @Query("""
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
            WHERE inv.timestamp BETWEEN :startDate AND :endDate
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
            WHERE inv.timestamp BETWEEN :startDate AND :endDate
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
            WHERE ((i.type = 'SALES' AND NOT EXISTS (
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
              AND a.timestamp BETWEEN :startDate AND :endDate
            GROUP BY a.partyId
        ) pay ON pay.partyId = p.id
        LEFT JOIN (
            SELECT partyId AS partyId, SUM(amount) AS writtenOff
            FROM payment_allocations
            WHERE kind = 'WRITE_OFF' AND timestamp BETWEEN :startDate AND :endDate
            GROUP BY partyId
        ) wo ON wo.partyId = p.id
        WHERE p.type = 'CUSTOMER' AND p.isActive = 1
        ORDER BY netSales DESC
    """)
    /**
     * netSales equals grossSales minus returnValue, and returnValue stays positive. schemeRebate
     * sums return invoices as well as sales. lastBoughtMillis is not limited to the range, and
     * outstandingNow and creditLimit are current party values. Payments are chosen by allocation
     * time, so an invoice billed before startDate can still add age. Average age is
     * weightedAgeMillis / paidAmount: 1000 paid 10 days after billing and 500 paid 20 days after
     * give (1000×10 + 500×20)/1500 ≈ 13.3 days.
     */
    fun getCustomerPerformance(startDate: Long, endDate: Long): Flow<List<CustomerPerformanceAggregate>>

    /** HSN summary — net quantity and taxes grouped by HSN, tax % and base UOM, ordered by HSN then tax %. */
    @Query("""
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
          AND inv.timestamp BETWEEN :startDate AND :endDate
        GROUP BY itm.hsnCode, ii.taxPercent, itm.baseUom
        ORDER BY itm.hsnCode ASC, ii.taxPercent ASC
    """)
    /**
     * Counts every SALES invoice, including ones converted from memos, and no memo rows. The ELSE
     * branch flips the sign for SALES_RETURN. One HSN code gives separate rows under different
     * base UOMs. A null HSN code groups together and sorts first. Lines without a batch or item
     * are dropped.
     */
    fun getHsnSummary(startDate: Long, endDate: Long): Flow<List<HsnSummaryAggregate>>

    /** B2B sales and sales returns for registered parties in the period, oldest first. */
    @Query("""
        SELECT i.id AS invoiceId, i.invoiceNumber AS invoiceNumber, i.timestamp AS timestamp, i.type AS type,
               p.name AS partyName, p.gstin AS gstin,
               i.subTotal AS taxable, i.totalCgst AS cgst, i.totalSgst AS sgst, i.totalIgst AS igst,
               i.grandTotal AS grandTotal
        FROM invoices i
        JOIN parties p ON p.id = i.partyId
        WHERE i.type IN ('SALES', 'SALES_RETURN')
          AND p.gstRegistrationType != 'UNREGISTERED'
          AND i.timestamp BETWEEN :startDate AND :endDate
        ORDER BY i.timestamp ASC
    """)
    /**
     * Values stay positive for returns too, and type tells a return apart. taxable is the invoice
     * subTotal. A party whose gstRegistrationType is null fails the != test in SQL and so appears
     * in neither this list nor getB2CSSummary.
     */
    fun getB2BInvoices(startDate: Long, endDate: Long): Flow<List<B2BInvoiceRow>>

    /** B2CS — net outward to unregistered parties, grouped by tax %. */
    @Query("""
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
          AND inv.timestamp BETWEEN :startDate AND :endDate
        GROUP BY ii.taxPercent
        ORDER BY ii.taxPercent ASC
    """)
    /**
     * Returns subtract through the ELSE branch. Rows are per tax rate across all unregistered
     * parties, so no party detail is carried.
     */
    fun getB2CSSummary(startDate: Long, endDate: Long): Flow<List<B2CSAggregate>>

    /** Invoice lines joined to batch and item for names, batch number and HSN, in insertion order. */
    @Query("""
        SELECT ii.*, i.name AS itemName, b.batchNumber AS batchNum, i.hsnCode AS hsnCode
        FROM invoice_items ii
        LEFT JOIN batches b ON b.id = ii.batchId
        LEFT JOIN items i ON i.id = b.itemId
        WHERE ii.invoiceId = :invoiceId
        ORDER BY ii.rowid ASC
    """)
    /**
     * LEFT JOINs keep a line whose batch or item is missing, with null itemName, batchNum and
     * hsnCode.
     */
    suspend fun getInvoiceLinesWithDetails(invoiceId: String): List<InvoiceLineWithDetails>

    /**
     * Per-invoice, per-salesman sums of taxable amount, line total and
     * cost (Σ qtyBase × batch.purchasePricePerBase). The salesman comes
     * from the line's source order and is null for lines not traceable
     * to an order; a mixed invoice yields one row per salesman.
     */
    @Query("""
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
        WHERE inv.timestamp BETWEEN :startDate AND :endDate
          AND (
              inv.type = 'SALES_RETURN'
              OR (inv.type = 'SALES' AND NOT EXISTS (
                      SELECT 1 FROM invoices m
                      WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = inv.id))
              OR (inv.type = 'SALES_MEMO' AND inv.convertedToInvoiceId IS NULL)
          )
        GROUP BY ii.invoiceId, o.employeeId
    """)
    /**
     * Unlike the report queries, sums are not negated for SALES_RETURN, so the type column carries
     * the sign. Lines with no batch are dropped by the inner join and leave these totals. Example:
     * an invoice with two lines from salesman X's order and one line with no source order gives
     * one row for X and one row with a null salesmanId.
     */
    fun getSalesAttributionInRange(startDate: Long, endDate: Long): Flow<List<InvoiceCostAggregate>>

    /**
     * Per-item base quantity moved in [startDate, endDate] (inclusive) on
     * active batches: net inward = PURCHASE minus PURCHASE_RETURN, net
     * sales = SALES and SALES_MEMO minus SALES_RETURN. Items without
     * invoice lines in the range don't appear.
     */
    @Query("""
        SELECT itm.id AS itemId,
               COALESCE(SUM(CASE WHEN inv.type = 'PURCHASE' THEN ii.quantity * ii.uomConversion
                                  WHEN inv.type = 'PURCHASE_RETURN' THEN -(ii.quantity * ii.uomConversion)
                                  ELSE 0 END), 0) AS netInwardBase,
               COALESCE(SUM(CASE WHEN inv.type IN ('SALES', 'SALES_MEMO') THEN ii.quantity * ii.uomConversion
                                  WHEN inv.type = 'SALES_RETURN' THEN -(ii.quantity * ii.uomConversion)
                                  ELSE 0 END), 0) AS netSalesBase
        FROM invoice_items ii
        JOIN invoices inv ON inv.id = ii.invoiceId
        JOIN batches b ON b.id = ii.batchId
        JOIN items itm ON itm.id = b.itemId
        WHERE b.isActive = 1
          AND inv.type IN ('PURCHASE', 'SALES', 'SALES_MEMO', 'SALES_RETURN', 'PURCHASE_RETURN')
          AND inv.timestamp BETWEEN :startDate AND :endDate
        GROUP BY itm.id
    """)
    /**
     * Memos count whether or not they were converted, and SALES invoices count too, so a memo and
     * its conversion invoice both dated in range both add to netSalesBase. Example: a purchase of
     * 10 × conversion 12 and a purchase return of 1 × 12 give netInwardBase 108.
     */
    fun getStockMovementInRange(startDate: Long, endDate: Long): Flow<List<StockMovementAggregate>>

    /**
     * Per-item net base quantity moved by invoices dated strictly after
     * [afterDate] on active batches: PURCHASE and SALES_RETURN add;
     * SALES, SALES_MEMO and PURCHASE_RETURN subtract.
     */
    @Query("""
        SELECT b.itemId AS itemId,
               COALESCE(SUM(CASE WHEN inv.type IN ('PURCHASE', 'SALES_RETURN') THEN ii.quantity * ii.uomConversion
                                  WHEN inv.type IN ('SALES', 'SALES_MEMO', 'PURCHASE_RETURN') THEN -(ii.quantity * ii.uomConversion)
                                  ELSE 0 END), 0) AS netBase
        FROM invoice_items ii
        JOIN invoices inv ON inv.id = ii.invoiceId
        JOIN batches b ON b.id = ii.batchId
        WHERE b.isActive = 1
          AND inv.timestamp > :afterDate
        GROUP BY b.itemId
    """)
    /**
     * Invoices of any other type add 0, and an invoice dated exactly afterDate is excluded.
     * Example: a later purchase of 120 base and a sale of 30 base give netBase 90. An item absent
     * from the result had no such movement.
     */
    fun getInvoiceNetMovementAfter(afterDate: Long): Flow<List<ItemNetMovement>>
}
