/*
 * Supplies the home dashboard's figures as Flows: day totals, capped alert lists, sales and
 * collections trends, and receivables aging. Most methods either wrap one DAO or repository flow
 * in a dedicated flow class, or merge several sources with combine so the figure is recomputed
 * whenever any source emits. flowOn then moves that upstream work onto the injected dispatcher.
 * The companion's date helpers use the device's default Calendar: endOfToday fixes a window's end,
 * rangeStartFor steps back to its first midnight, and bucketAmounts folds dated amounts into
 * per-day sums and then into trend buckets.
 */
package com.brarivex.app.repository

import com.brarivex.app.aging.AgingEngine
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.database.dao.AdjustmentDao
import com.brarivex.app.database.dao.CollectionRegisterDao
import com.brarivex.app.database.dao.InvoiceRegisterDao
import com.brarivex.app.database.dao.MasterDataDao
import com.brarivex.app.database.dao.OrderDao
import com.brarivex.app.database.entity.BrandEntity
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import java.util.Calendar

/**
 * The class keeps no mutable state; each observe call builds a new flow from the injected sources,
 * and flowOn leaves collectors in their own context.
 */
class HomeDashboardRepository(
    private val invoiceRegisterDao: InvoiceRegisterDao,
    private val collectionRegisterDao: CollectionRegisterDao,
    private val orderDao: OrderDao,
    private val masterDataDao: MasterDataDao,
    private val stockLedgerRepository: StockLedgerRepository,
    private val partyOutstandingRepository: PartyOutstandingRepository,
    private val adjustmentDao: AdjustmentDao,
    private val ioDispatcher: CoroutineDispatcher
) {

    /**
     * The caller chooses the day bounds; observeSalesTrend reads the same two sources over a
     * longer window.
     */
    fun observeTodaysNetSales(dayStart: Long, dayEnd: Long): Flow<Double> {
        // combine emits nothing until both sources have emitted once, then calls todaysNetSales
        // with the latest gross-sales and sales-return lists after each later emission from either
        // source.
        return combine(
            invoiceRegisterDao.getBusinessSalesInRange(dayStart, dayEnd),
            invoiceRegisterDao.getInvoicesByTypeAndDateRange(
                InvoiceType.SALES_RETURN,
                dayStart,
                dayEnd
            )
        ) { grossSales, returns ->
            todaysNetSales(grossSales, returns)
        }.flowOn(ioDispatcher)
    }

    fun observeTodaysCollections(dayStart: Long, dayEnd: Long): Flow<Double> {
        return TodaysCollectionsTotalFlow(collectionRegisterDao.getCollectionsInRange(dayStart, dayEnd))
            .flowOn(ioDispatcher)
    }

    fun observeTodaysShrinkage(dayStart: Long, dayEnd: Long): Flow<Double> {
        // A null from the DAO is reported as 0.0, so collectors always receive a number.
        return adjustmentDao.observeShrinkageValueInRange(dayStart, dayEnd)
            .map { it ?: 0.0 }
            .flowOn(ioDispatcher)
    }

    /**
     * This sums the positive pending balances of active customers only.
     */
    fun observeTotalOutstandingReceivables(): Flow<Double> {
        return TotalOutstandingReceivablesFlow(masterDataDao.getActivePartiesByType(PartyType.CUSTOMER))
            .flowOn(ioDispatcher)
    }

    /**
     * Customers that have gone quiet: their last bill or order is older than their own quiet
     * window. Most overdue first, capped to [limit].
     */
    fun observeGoneQuietAlerts(
        limit: Int = ALERT_LIMIT,
        nowMillis: () -> Long = { System.currentTimeMillis() }
    ): Flow<GoneQuietAlertsResult> {
        // nowMillis is passed on unevaluated, so GoneQuietAlertsFlow reads the clock itself and a
        // fixed clock can be supplied in tests.
        return GoneQuietAlertsFlow(invoiceRegisterDao.observeCustomerLastActivity(), nowMillis, limit)
            .flowOn(ioDispatcher)
    }

    /**
     * Customers whose pending balance runs past their own credit limit (limit > 0).
     * Capped to top [limit].
     */
    fun observeOverCreditLimitAlerts(limit: Int = ALERT_LIMIT): Flow<OverCreditLimitAlertsResult> {
        // Items are ordered by largest overage first.
        return OverCreditLimitAlertsFlow(masterDataDao.getActivePartiesByType(PartyType.CUSTOMER), limit)
            .flowOn(ioDispatcher)
    }

    fun observePendingFieldOrdersCount(): Flow<Int> {
        // Counts orders still open (pending or partly billed).
        return PendingFieldOrdersCountFlow(orderDao.getActiveOrders())
            .flowOn(ioDispatcher)
    }

    /**
     * Items at or under their low-stock limit, lowest stock first.
     */
    fun observeLowStockAlerts(limit: Int = ALERT_LIMIT): Flow<StockAlertsResult> {
        // Only the low-stock flag is set on the ledger query; LowStockAlertsFlow then applies
        // limit.
        return LowStockAlertsFlow(
            stockLedgerRepository.getFilteredStockLedger(
                query = "",
                categoryIds = emptySet(),
                showOnlyLowStock = true,
                showOnlyExpiring = false,
                showOnlyOutOfStock = false
            ),
            limit
        )
    }

    fun observeExpiringSoonAlerts(limit: Int = ALERT_LIMIT): Flow<StockAlertsResult> {
        // Only the expiring flag is set here; the list is capped at limit by
        // ExpiringSoonAlertsFlow.
        return ExpiringSoonAlertsFlow(
            stockLedgerRepository.getFilteredStockLedger(
                query = "",
                categoryIds = emptySet(),
                showOnlyLowStock = false,
                showOnlyExpiring = true,
                showOnlyOutOfStock = false
            ),
            limit
        )
    }

    fun observeRecentWriteOffAlerts(limit: Int = ALERT_LIMIT): Flow<WriteOffAlertsResult> {
        // The window is fixed when this method runs, so a flow still collected after midnight
        // keeps the old window until the method is called again.
        val endDate = endOfToday()
        val startDate = rangeStartFor(SalesTrendRange.LAST_30_DAYS, endDate)
        return WriteOffAlertsFlow(adjustmentDao.getWriteOffsInRange(startDate, endDate), limit)
            .flowOn(ioDispatcher)
    }

    /**
     * Brands the company actively stocks.
     */
    fun getActiveBrands(): Flow<List<BrandEntity>> =
        stockLedgerRepository.getActiveBrands()

    fun observeSalesTrend(range: SalesTrendRange = SalesTrendRange.LAST_30_DAYS): Flow<List<TrendBucket>> {
        // The end is the last millisecond of today, so invoices dated any time today fall inside
        // the range.
        val endDate = endOfToday()
        val startDate = rangeStartFor(range, endDate)
        // Returns are fetched over the same window, so salesTrendBuckets can offset them against
        // gross sales.
        return combine(
            invoiceRegisterDao.getBusinessSalesInRange(startDate, endDate),
            invoiceRegisterDao.getInvoicesByTypeAndDateRange(
                InvoiceType.SALES_RETURN,
                startDate,
                endDate
            )
        ) { grossSales, returns ->
            salesTrendBuckets(grossSales, returns, range, startDate)
        }.flowOn(ioDispatcher)
    }

    fun observeCollectionsTrend(range: SalesTrendRange = SalesTrendRange.LAST_30_DAYS): Flow<List<TrendBucket>> {
        val endDate = endOfToday()
        val startDate = rangeStartFor(range, endDate)
        // startDate is passed along so the buckets line up with the window the query used.
        return CollectionsTrendFlow(collectionRegisterDao.getCollectionsInRange(startDate, endDate), range, startDate)
            .flowOn(ioDispatcher)
    }

    fun observeReceivablesAging(): Flow<AgingEngine.AgingBuckets> {
        val asOfDate = endOfToday()
        // The calculator is built once with the as-of date and then invoked on every combined
        // emission.
        val aging = ReceivablesAgingCalculator(asOfDate)
        // Sales returns are fetched together with sales and sales memos, so the aging calculation
        // receives the return documents as well.
        return combine(
            partyOutstandingRepository.getAllActiveParties(),
            partyOutstandingRepository.getInvoicesUpToDate(
                listOf(
                    InvoiceType.SALES,
                    InvoiceType.SALES_MEMO,
                    InvoiceType.SALES_RETURN
                ),
                asOfDate
            ),
            partyOutstandingRepository.getCollectionsUpToDate(asOfDate)
        ) { parties, invoices, collections ->
            aging(parties, invoices, collections)
        }.flowOn(ioDispatcher)
    }

    companion object {
        /**
         * Default cap shared by all the alert methods.
         */
        const val ALERT_LIMIT = 8
        /**
         * A fixed 24-hour day is used for every day step in the companion.
         */
        private const val ONE_DAY_MILLIS = 24L * 60L * 60L * 1000L

        private fun endOfToday(): Long {
            // Uses the device's default time zone and the current instant, and moves only the time
            // of day to 23:59:59.999.
            return Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 23)
                set(Calendar.MINUTE, 59)
                set(Calendar.SECOND, 59)
                set(Calendar.MILLISECOND, 999)
            }.timeInMillis
        }

        private fun dayStart(timestampMs: Long): Long {
            return Calendar.getInstance().apply {
                // The date is kept and the time is truncated to local midnight, giving the key
                // used for per-day grouping.
                timeInMillis = timestampMs
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
        }

        private fun rangeStartFor(range: SalesTrendRange, endDate: Long): Long {
            // Counts today as one of the days: if totalDays were 30, the start is midnight 29 days
            // before today, giving 30 calendar days in all.
            return dayStart(endDate) - (range.totalDays - 1) * ONE_DAY_MILLIS
        }

        internal fun bucketAmounts(
            range: SalesTrendRange,
            startDate: Long,
            entries: List<Pair<Long, Double>>
        ): List<TrendBucket> {
            // Per-day sums keyed by local midnight.
            val byDay = HashMap<Long, Double>()
            entries.forEach { (timestamp, amount) ->
                val start = dayStart(timestamp)
                // Several entries on the same day are added together instead of replacing one
                // another.
                byDay.merge(start, amount) { a, b -> a + b }
            }

            // Ceiling division: with totalDays 30 and bucketDays 7 this gives (30 + 6) / 7 = 5
            // buckets.
            val numBuckets = (range.totalDays + range.bucketDays - 1) / range.bucketDays
            return (0 until numBuckets).map { bucketIndex ->
                val bucketStart = startDate + bucketIndex * range.bucketDays * ONE_DAY_MILLIS
                // Only the last bucket can be short: in the 30/7 example, bucket 4 covers min(7,
                // 30 - 28) = 2 days.
                val daysInBucket = minOf(
                    range.bucketDays,
                    range.totalDays - bucketIndex * range.bucketDays
                )
                var total = 0.0
                for (offset in 0 until daysInBucket) {
                    // Days with no entries add 0.0, and entries dated before startDate are never
                    // looked up, so they do not affect any bucket.
                    total += byDay[bucketStart + offset * ONE_DAY_MILLIS] ?: 0.0
                }
                // Each bucket is labelled by the midnight of its first day.
                TrendBucket(dayStartMillis = bucketStart, amount = total)
            }
        }
    }
}
