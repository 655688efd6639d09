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
                scopedSales = salesScoped.map { it.bill },
                scopedReturns = returnsScoped.map { it.bill },
                purchases = purchases.map { DatedAmount(it.timestamp, it.grandTotal) },
                purchaseReturns = purchaseReturns.map { DatedAmount(it.timestamp, it.grandTotal) },
                preReturnCost = salesScoped.map { DatedAmount(it.bill.timestamp, it.cost) },
                returnedCost = returnsScoped.map { DatedAmount(it.bill.timestamp, it.cost) },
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
