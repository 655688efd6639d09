package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.database.dao.AdjustmentDao
import com.brarivex.app.database.dao.CollectionRegisterDao
import com.brarivex.app.database.dao.ExpenseDao
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.dao.PaymentAllocationDao
import com.brarivex.app.database.dao.SupplierPaymentDao
import com.brarivex.app.database.entity.EmployeeEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import com.brarivex.app.database.dao.InvoiceCostAggregate
import com.brarivex.app.database.dao.OrderRegisterRow
import com.brarivex.app.database.entity.InvoiceEntity
import java.util.Calendar

/**
 * Daily Sales Report.
 *
 * Combines invoices, orders, cash movements and van-load deliveries for a date range
 * and turns them into [DailySalesRow]s.
 *
 * [getMemoTurnover] exposes the memo-side turnover for the same period.
 */
class DailySalesReportRepository(
    private val invoiceRegisterDao: InvoiceRegisterDao,
    private val orderDao: OrderDao,
    private val collectionRegisterDao: CollectionRegisterDao,
    private val supplierPaymentDao: SupplierPaymentDao,
    private val adjustmentDao: AdjustmentDao,
    private val expenseDao: ExpenseDao,
    private val paymentAllocationDao: PaymentAllocationDao,
    private val masterDataDao: MasterDataDao,
    private val vanLoadRepository: VanLoadRepository,
    private val ioDispatcher: CoroutineDispatcher,
) {

    /** All employees from master data that report figures can be attributed to. */
    fun getAttributableEmployees(): Flow<List<EmployeeEntity>> =
        masterDataDao.getAllEmployees().flowOn(ioDispatcher)

    /** Memo-side turnover for `[fromDate, toDate]`. */
    fun getMemoTurnover(fromDate: Long, toDate: Long): Flow<Double> =
        invoiceRegisterDao.getTurnoverReconciliation(fromDate, toDate)
            .map { it.memoTurnover }
            .flowOn(ioDispatcher)

    /**
     * Builds the day-by-day report for `[fromDate, toDate]`.
     *
     * When [scope] is non-null, sales, sales returns and orders are narrowed to the
     * employees in that scope; purchases and purchase returns are not scoped.
     * A null scope is the unscoped business report.
     */
    fun getDailySalesReport(
        fromDate: Long,
        toDate: Long,
        scope: SalesmanScope? = null,
    ): Flow<List<DailySalesRow>> {
        // combine waits until all five sources have emitted once, then re-emits on any change, so
        // one DAO flow that never emits stalls the whole report. Five flows is the largest typed
        // combine overload, which is why sources are grouped and combined again below.
        val tradeFlow = combine(
            invoiceRegisterDao.getBusinessSalesInRange(fromDate, toDate),
            invoiceRegisterDao.getInvoicesByTypeAndDateRange(InvoiceType.SALES_RETURN, fromDate, toDate),
            invoiceRegisterDao.getInvoicesByTypeAndDateRange(InvoiceType.PURCHASE, fromDate, toDate),
            invoiceRegisterDao.getInvoicesByTypeAndDateRange(InvoiceType.PURCHASE_RETURN, fromDate, toDate),
            invoiceRegisterDao.getSalesAttributionInRange(fromDate, toDate),
        ) { sales, salesReturns, purchases, purchaseReturns, attribution ->
            val attributionByInvoice = attribution.groupBy { it.invoiceId }
            // Bills for which scopedBill returns null are dropped.
            val salesScoped = sales.mapNotNull {
                // An invoice with no attribution rows gets an empty list rather than null.
                scopedBill(it, attributionByInvoice[it.id] ?: emptyList(), scope)
            }
            val returnsScoped = salesReturns.mapNotNull {
                // Returns are looked up in the same attribution map by their own invoice id, so a
                // return is scoped by its own attribution rows.
                scopedBill(it, attributionByInvoice[it.id] ?: emptyList(), scope)
            }
            // Cost lists are built from the scoped results, so cost drops out with its bill.
            // Purchases and purchase returns are mapped from every row, unscoped.
            TradeDocuments(
                sales = salesScoped.map { it.bill },
                salesReturns = returnsScoped.map { it.bill },
                purchases = purchases.map { DatedAmount(it.timestamp, it.grandTotal) },
                purchaseReturns = purchaseReturns.map { DatedAmount(it.timestamp, it.grandTotal) },
                salesCost = salesScoped.map { DatedAmount(it.bill.timestamp, it.cost) },
                salesReturnCost = returnsScoped.map { DatedAmount(it.bill.timestamp, it.cost) },
            )
        }
        // Cash movements are not filtered by scope here; scope is passed with them to
        // buildDailySalesRows.
        val cashFlow = combine(
            collectionRegisterDao.getCollectionsInRange(fromDate, toDate),
            supplierPaymentDao.getPaymentsInRange(fromDate, toDate),
            adjustmentDao.getWriteOffsInRange(fromDate, toDate),
            paymentAllocationDao.getWriteOffsInRange(fromDate, toDate),
            expenseDao.getExpenseAmountsInRange(fromDate, toDate),
        ) { collections, supplierPayments, writeOffs, receivableWriteOffs, expenses ->
            CashMovements(
                collections = collections.map { DatedCollection(it.timestamp, it.amount, it.paymentMode, it.invoiceId, it.employeeId) },
                supplierPayments = supplierPayments.map { DatedAmount(it.date, it.amount) },
                writeOffs = writeOffs.map { DatedAmount(it.timestamp, it.value) },
                receivableWriteOffs = receivableWriteOffs.map {
                    // The write-off reason is kept alongside the amount, so later steps can tell
                    // write-offs apart.
                    DatedWriteOff(timestamp = it.timestamp, amount = it.amount, reason = it.writeOffReason)
                },
                expenses = expenses.map { DatedExpense(it.timestamp, it.amount, it.category) },
            )
        }
        // When scoped, only orders of the scope's employees are kept.
        val orderFlow = orderDao.observeOrdersInRange(fromDate, toDate).map { orders ->
            if (scope == null) orders else orders.filter { it.employeeId in scope.employeeIds }
        }
        // Delivery state per order, joined per day in buildDailySalesRows.
        return combine(
            tradeFlow,
            cashFlow,
            orderFlow,
            vanLoadRepository.observeDeliveryByOrderInRange(fromDate, toDate),
        ) { trade, cash, orders, deliveredByOrder ->
            buildDailySalesRows(fromDate, toDate, trade, cash, orders, deliveredByOrder, scope)
        }.flowOn(ioDispatcher)
    }

}

/** Invoice value before tax: sub-total less the scheme rebate. */
val InvoiceEntity.netOfTax: Double
    get() = subTotal - schemeRebate

/**
 * One invoice's figures limited to the lines [scope] admits, or null when it
 * admits none of them. Without a scope the whole invoice counts. The scheme
 * rebate is shared out by the admitted part of the taxable amount.
 */
fun scopedBill(invoice: InvoiceEntity, rows: List<InvoiceCostAggregate>, scope: SalesmanScope?): ScopedBill? {
    if (scope == null) {
        return ScopedBill(
            DatedBill(invoice.id, invoice.timestamp, invoice.grandTotal, invoice.netOfTax),
            rows.sumOf { it.costAmount },
        )
    }
    val admitted = rows.filter { scope.admits(it.salesmanId) }
    // Null tells the caller to drop this bill from the scoped figures entirely.
    if (admitted.isEmpty()) return null
    val allTaxable = rows.sumOf { it.taxableAmount }
    val admittedTaxable = admitted.sumOf { it.taxableAmount }
    // Share of the taxable amount on admitted lines, with 1.0 when the bill has no taxable amount
    // so the whole rebate counts. Example: 600 of 1000 admitted and a rebate of 50 gives a share
    // of 30.
    val fraction = if (allTaxable == 0.0) 1.0 else admittedTaxable / allTaxable
    val rebateShare = invoice.schemeRebate * fraction
    // The rebate share comes off both the gross and the pre-tax figure, so each keeps its
    // proportion of the rebate.
    return ScopedBill(
        DatedBill(
            invoice.id,
            invoice.timestamp,
            admitted.sumOf { it.lineTotal } - rebateShare,
            admittedTaxable - rebateShare,
        ),
        admitted.sumOf { it.costAmount },
    )
}

/** A null scope admits everyone; a line without a salesman is admitted only
 *  when the scope includes the counter. */
fun SalesmanScope?.admits(salesmanId: String?): Boolean = when {
    this == null -> true
    // Lines with no salesman are counter sales.
    salesmanId == null -> includeCounter
    else -> salesmanId in employeeIds
}

/**
 * "Analyze day by day sales grid" — groups the given business facts by local
 * calendar day. With a scope, receipts are limited to it.
 */
fun buildDailySalesRows(
    fromDate: Long,
    toDate: Long,
    trade: TradeDocuments,
    cash: CashMovements,
    orders: List<OrderRegisterRow>,
    /** Current delivery state per order id; orders missing from it count as
     *  neither delivered nor in transit. */
    deliveryByOrder: Map<String, DeliveryState>,
    /** Non-null limits the receipts to the scope's employees or to the
     *  scoped bills. */
    scope: SalesmanScope? = null,
): List<DailySalesRow> {
    // A reversed window yields no rows, not an error.
    if (toDate < fromDate) return emptyList()
    // Bill ids from both sales and returns, so a receipt tied to a scoped return is also kept.
    val scopedIds = (trade.sales + trade.salesReturns).mapTo(HashSet()) { it.invoiceId }
    // Scoped receipts: kept when tagged to an admitted person, OR when on an
    // admitted bill.
    val collections = cash.collections.filter { scope == null ||
        it.employeeId in scope.employeeIds || (it.invoiceId != null && it.invoiceId in scopedIds) }
    val invoicesByDay = trade.sales.groupBy { dayStart(it.timestamp) }
    val returnsByDay = trade.salesReturns.groupBy { dayStart(it.timestamp) }
    val salesCostByDay = trade.salesCost.groupBy { dayStart(it.timestamp) }
    val returnCostByDay = trade.salesReturnCost.groupBy { dayStart(it.timestamp) }
    val purchasesByDay = trade.purchases.groupBy { dayStart(it.timestamp) }
    val purchaseReturnsByDay = trade.purchaseReturns.groupBy { dayStart(it.timestamp) }
    val collectionsByDay = collections.groupBy { dayStart(it.timestamp) }
    val supplierPaymentsByDay = cash.supplierPayments.groupBy { dayStart(it.timestamp) }
    val writeOffsByDay = cash.writeOffs.groupBy { dayStart(it.timestamp) }
    val receivableWriteOffsByDay = cash.receivableWriteOffs.groupBy { dayStart(it.timestamp) }
    val expensesByDay = cash.expenses.groupBy { dayStart(it.timestamp) }
    val ordersByDay = orders.groupBy { dayStart(it.timestamp) }

    return calendarDaysIn(fromDate, toDate).map { day ->
        val dayOrders = ordersByDay[day].orEmpty()
        // Orders missing from the map give null here and fall into neither delivery count.
        val states = dayOrders.map { deliveryByOrder[it.id] }
        val dayInvoices = invoicesByDay[day].orEmpty()
        val dayReturns = returnsByDay[day].orEmpty()
        // Receipts count towards cashSales only when their bill is dated this same day.
        // collectionsByMode takes every receipt of the day, so the two totals can differ.
        val dayInvoiceIds = dayInvoices.mapTo(HashSet()) { it.invoiceId }

        DailySalesRow(
            dayStartMillis = day,
            invoiceCount = invoicesByDay[day].orEmpty().size,
            grossSales = invoicesByDay[day].orEmpty().sumOf { it.grandTotal },
            salesReturns = dayReturns.sumOf { it.grandTotal },
            netRevenueExTax = invoicesByDay[day].orEmpty().sumOf { it.netRevenueExTax } -
                dayReturns.sumOf { it.netRevenueExTax },
            costOfGoods = salesCostByDay[day].orEmpty().sumOf { it.amount } -
                returnCostByDay[day].orEmpty().sumOf { it.amount },
            cashSales = collectionsByDay[day].orEmpty()
                .filter { it.invoiceId != null && it.invoiceId in dayInvoiceIds }
                .sumOf { it.amount },
            ordersTaken = dayOrders.size,
            orderedValue = dayOrders.sumOf { it.orderedValue },
            billedValue = dayOrders.sumOf { it.billedValue },
            ordersDelivered = states.count { it == DeliveryState.DELIVERED },
            ordersInTransit = states.count { it == DeliveryState.IN_TRANSIT },
            collectionsByMode = collectionsByDay[day].orEmpty()
                .groupBy { it.mode }
                .mapValues { (_, rows) -> rows.sumOf { it.amount } },
            purchases = purchasesByDay[day].orEmpty().sumOf { it.amount },
            purchaseReturns = purchaseReturnsByDay[day].orEmpty().sumOf { it.amount },
            supplierPayments = supplierPaymentsByDay[day].orEmpty().sumOf { it.amount },
            writeOffs = writeOffsByDay[day].orEmpty().sumOf { it.amount },
            receivableWriteOffs = receivableWriteOffsByDay[day].orEmpty().sumOf { it.amount },
            receivableWriteOffsByReason = receivableWriteOffsByDay[day].orEmpty()
                .mapNotNull { row -> row.reason?.let { it to row.amount } }
                .groupBy({ it.first }, { it.second })
                .mapValues { (_, amounts) -> amounts.sum() },
            expenses = expensesByDay[day].orEmpty().sumOf { it.amount },
            expensesByCategory = expensesByDay[day].orEmpty()
                .groupBy { it.category }
                .mapValues { (_, rows) -> rows.sumOf { it.amount } },
        )
    }
}

/**
 * Midnight in the default time zone, so grouping follows the device's local day.
 */
private fun dayStart(timestampMs: Long): Long = Calendar.getInstance().apply {
    timeInMillis = timestampMs
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}.timeInMillis

/** Every local calendar day in the window, not only dates that had data,
 *  newest first. */
private fun calendarDaysIn(fromDate: Long, toDate: Long): List<Long> {
    // The day holding toDate is included in full.
    val last = dayStart(toDate)
    val cursor = Calendar.getInstance().apply { timeInMillis = dayStart(fromDate) }
    val days = mutableListOf<Long>()
    while (cursor.timeInMillis <= last) {
        days += cursor.timeInMillis
        // Stepping by calendar day rather than by 24 hours keeps every entry at local midnight
        // when a day is 23 or 25 hours long.
        cursor.add(Calendar.DAY_OF_YEAR, 1)
    }
    // Newest day first.
    return days.asReversed()
}
