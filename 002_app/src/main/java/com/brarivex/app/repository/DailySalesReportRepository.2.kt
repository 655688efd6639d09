package com.brarivex.app.repository

import com.brarivex.app.database.dao.InvoiceCostAggregate
import com.brarivex.app.database.dao.OrderRegisterRow
import com.brarivex.app.database.entity.InvoiceEntity
import java.util.Calendar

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
        // Receipts count towards collectionsAmount only when their bill is dated this same day.
        // collectionsByMode takes every receipt of the day, so the two totals can differ.
        val dayInvoiceIds = dayInvoices.mapTo(HashSet()) { it.invoiceId }

        DailySalesRow(
            dayStartMs = day,
            invoiceCount = invoicesByDay[day].orEmpty().size,
            revenue = invoicesByDay[day].orEmpty().sumOf { it.grandTotal },
            returnsAmount = dayReturns.sumOf { it.grandTotal },
            netRevenue = invoicesByDay[day].orEmpty().sumOf { it.netRevenueExTax } -
                dayReturns.sumOf { it.netRevenueExTax },
            costOfSales = salesCostByDay[day].orEmpty().sumOf { it.amount } -
                returnCostByDay[day].orEmpty().sumOf { it.amount },
            collectionsAmount = collectionsByDay[day].orEmpty()
                .filter { it.invoiceId != null && it.invoiceId in dayInvoiceIds }
                .sumOf { it.amount },
            deliveryCount = dayOrders.size,
            orderedGoodsValue = dayOrders.sumOf { it.orderedValue },
            deliveredGoodsValue = dayOrders.sumOf { it.billedValue },
            deliveredToCustomerCount = states.count { it == DeliveryState.DELIVERED },
            onTheWayCount = states.count { it == DeliveryState.IN_TRANSIT },
            collectionsByMode = collectionsByDay[day].orEmpty()
                .groupBy { it.mode }
                .mapValues { (_, rows) -> rows.sumOf { it.amount } },
            purchasesAmount = purchasesByDay[day].orEmpty().sumOf { it.amount },
            purchaseReturnsAmount = purchaseReturnsByDay[day].orEmpty().sumOf { it.amount },
            supplierPaymentsAmount = supplierPaymentsByDay[day].orEmpty().sumOf { it.amount },
            writtenOffAmount = writeOffsByDay[day].orEmpty().sumOf { it.amount },
            receivableWriteOffsAmount = receivableWriteOffsByDay[day].orEmpty().sumOf { it.amount },
            receivableWriteOffsByReason = receivableWriteOffsByDay[day].orEmpty()
                .mapNotNull { row -> row.reason?.let { it to row.amount } }
                .groupBy({ it.first }, { it.second })
                .mapValues { (_, amounts) -> amounts.sum() },
            expensesAmount = expensesByDay[day].orEmpty().sumOf { it.amount },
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
