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
import java.util.Locale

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
     * Returns are subtracted from gross sales, so the result goes negative when returns exceed
     * sales. An empty day gives 0.0.
     */
    fun observeTodaysNetSales(dayStart: Long, dayEnd: Long): Flow<Double> {
        return combine(
            invoiceRegisterDao.getBusinessSalesInRange(dayStart, dayEnd),
            invoiceRegisterDao.getInvoicesByTypeAndDateRange(
                InvoiceType.SALES_RETURN,
                dayStart,
                dayEnd
            )
        ) { grossSales, returns ->
            grossSales.sumOf { it.totalAmount } - returns.sumOf { it.totalAmount }
        }.flowOn(ioDispatcher)
    }

    fun observeTodaysCollections(dayStart: Long, dayEnd: Long): Flow<Double> {
        return collectionRegisterDao.getCollectionsInRange(dayStart, dayEnd)
            .map { collections -> collections.sumOf { entry -> entry.amount } }
            .flowOn(ioDispatcher)
    }

    fun observeTodaysShrinkage(dayStart: Long, dayEnd: Long): Flow<Double> {
        return adjustmentDao.observeShrinkageValueInRange(dayStart, dayEnd)
            .flowOn(ioDispatcher)
    }

    /**
     * This sums the stored outstandingBalance of active customers only.
     */
    fun observeTotalOutstandingReceivables(): Flow<Double> {
        return masterDataDao.getActivePartiesByType(PartyType.CUSTOMER)
            .map { customers -> customers.sumOf { customer -> customer.outstandingBalance } }
            .flowOn(ioDispatcher)
    }

    /**
     * Customers that have gone quiet: net buying (sales minus returns) is below the sales floor and
     * the most recent sales invoice is at least the quiet period old (or there has been no sale at
     * all). Capped to [limit].
     */
    fun observeGoneQuietAlerts(
        limit: Int = ALERT_LIMIT,
        nowMillis: () -> Long = { System.currentTimeMillis() }
    ): Flow<GoneQuietAlertsResult> {
        return invoiceRegisterDao.observeCustomerLastActivity()
            .map { activity ->
                val now = nowMillis()
                // Entries with customerId 0 are dropped. Candidates are ordered longest-silent
                // first, and never-sold customers map to Int.MAX_VALUE so they come ahead of
                // everyone.
                val candidates = activity.asSequence()
                    .filter { it.customerId != 0L }
                    .mapNotNull { last ->
                        val lastSaleDate = last.lastSaleDate
                        // Whole days since the last sale, rounded down and floored at zero so a
                        // sale dated ahead of the clock reads as 0. For example, 36 hours ago
                        // gives 1.
                        val daysSinceLastSale = lastSaleDate?.let { (((now - it).coerceAtLeast(0L)) / ONE_DAY_MILLIS).toInt() }
                        // A customer without any sale counts as quiet
                        val purchasesSince = last.totalSales - last.totalReturns

                        // A null day count means the customer has never had a sale, and that alone
                        // counts as quiet.
                        val wentQuiet = daysSinceLastSale == null || daysSinceLastSale >= CustomerHealthScorer.QUIET_DAYS
                        val barelyUsed = purchasesSince < CustomerHealthScorer.SALES_FLOOR
                        // An alert needs both conditions, so a long-silent customer whose net
                        // buying still reaches the sales floor is left out.
                        if (!wentQuiet || !barelyUsed) {
                            null
                        } else {
                            GoneQuietAlertItem(
                                title = last.customerName,
                                subtitle = "Last sale ${daysSinceLastSale?.let { "${it}d ago" } ?: "never"} · ${CustomerHealthScorer.COOLING_DAYS}d buys ${formatAmount(purchasesSince)}",
                                daysSinceLastSale = daysSinceLastSale
                            )
                        }
                    }
                    .sortedByDescending { it.daysSinceLastSale ?: Int.MAX_VALUE }
                    .toList()

                // The total is counted before the cap, so it can exceed the number of items shown.
                GoneQuietAlertsResult(items = candidates.take(limit), total = candidates.size)
            }
            .flowOn(ioDispatcher)
    }

    /**
     * Customers whose outstanding balance meets their own active credit limit (limit > 0).
     * Capped to top [limit].
     */
    fun observeOverCreditLimitAlerts(limit: Int = ALERT_LIMIT): Flow<OverCreditLimitAlertsResult> {
        // Only customers with a positive credit limit qualify, and a balance exactly equal to the
        // limit counts as over. Items are ordered by largest outstanding first.
        return masterDataDao.getActivePartiesByType(PartyType.CUSTOMER)
            .map { customers ->
                val overLimit = customers.asSequence()
                    .filter { it.creditLimit != null }
                    .filter { (it.creditLimit ?: 0.0) > 0.0 && it.outstandingBalance >= (it.creditLimit ?: 0.0) }
                    .sortedByDescending { it.outstandingBalance }
                    .map { party ->
                        val limitValue = party.creditLimit ?: 0.0
                        OverCreditLimitAlertItem(
                            title = party.name,
                            subtitle = "${formatAmount(party.outstandingBalance)} outstanding of ${formatAmount(limitValue)} limit",
                            outstanding = party.outstandingBalance
                        )
                    }
                    .toList()

                // The total covers every over-limit customer, not just the capped list.
                OverCreditLimitAlertsResult(items = overLimit.take(limit), total = overLimit.size)
            }
            .flowOn(ioDispatcher)
    }

    fun observePendingFieldOrdersCount(): Flow<Int> {
        // Counts orders that are neither drafts nor synced yet.
        return orderDao.getActiveOrders()
            .map { orders -> orders.count { order -> !order.isDraft && order.isSynced.not() } }
            .flowOn(ioDispatcher)
    }

    /**
     * Kept items are either labelled "Low Stock" or flagged low. They are ordered by soonest
     * expiry, with no-expiry items last.
     */
    fun observeLowStockAlerts(limit: Int = ALERT_LIMIT): Flow<StockAlertsResult> {
        return stockLedgerRepository.getFilteredStockLedger(
            brandId = "",
            typeFilter = emptySet<StockType>(),
            showLowStock = true,
            showExpiringSoon = false,
            showExpired = false
        ).map { items ->
            val lowStock = items.asSequence()
                .filter { it.statusLabel == "Low Stock" || it.isLowStock }
                .sortedBy { it.daysToExpiry ?: Int.MAX_VALUE }
                .map { item ->
                    val detail = "${item.qtyInUnits} ${item.unitLabel} · Min ${item.minStockUnits}"
                    StockAlertItem(
                        title = "${item.brand} · ${item.sku}",
                        subtitle = detail,
                        badge = item.statusLabel,
                        isUrgent = true,
                        daysRemaining = item.daysToExpiry,
                        isExpiring = false
                    )
                }
                .toList()

            StockAlertsResult(items = lowStock.take(limit), total = lowStock.size)
        }
    }

    /**
     * Ordered by soonest expiry, with items that have no expiry date last.
     */
    fun observeExpiringSoonAlerts(limit: Int = ALERT_LIMIT): Flow<StockAlertsResult> {
        return stockLedgerRepository.getFilteredStockLedger(
            brandId = "",
            typeFilter = emptySet<StockType>(),
            showLowStock = false,
            showExpiringSoon = true,
            showExpired = false
        ).map { items ->
            val expiringSoon = items.asSequence()
                .sortedBy { it.daysToExpiry ?: Int.MAX_VALUE }
                .map { item ->
                    val detail = "${item.qtyInUnits} ${item.unitLabel}${item.batchNo?.let { batch -> " · Batch $batch" }.orEmpty()}"
                    StockAlertItem(
                        title = "${item.brand} · ${item.sku}",
                        subtitle = detail,
                        badge = null,
                        isUrgent = true,
                        daysRemaining = item.daysToExpiry,
                        isExpiring = true
                    )
                }
                .toList()

            StockAlertsResult(items = expiringSoon.take(limit), total = expiringSoon.size)
        }
    }

    fun observeRecentWriteOffAlerts(limit: Int = ALERT_LIMIT): Flow<WriteOffAlertsResult> {
        // The 30-day window is fixed when this is called. A collector kept past midnight keeps the
        // old window.
        val endDate = endOfToday()
        val startDate = rangeStartFor(SalesTrendRange.LAST_30_DAYS, endDate)
        return adjustmentDao.getWriteOffsInRange(startDate, endDate)
            .map { writeOffs ->
                val recent = writeOffs.asSequence()
                    .sortedByDescending { it.createdAt }
                    .map { entity ->
                        val reason = entity.reason.takeIf { it.isNotBlank() }?.let { " · $it" }.orEmpty()
                        // The batch number is preferred as the title, falling back to the product
                        // name.
                        WriteOffAlertItem(
                            title = entity.batchNumber?.let { "Batch $it" } ?: entity.productName,
                            subtitle = "${entity.productName}$reason",
                            valueLost = entity.valueLost,
                            createdAt = entity.createdAt
                        )
                    }
                    .toList()

                WriteOffAlertsResult(items = recent.take(limit), total = recent.size)
            }
            .flowOn(ioDispatcher)
    }

    /**
     * Brands the company actively stocks.
     */
    fun getActiveBrands(): Flow<List<BrandEntity>> =
        stockLedgerRepository.getActiveBrands()

    fun observeSalesTrend(range: SalesTrendRange = SalesTrendRange.LAST_30_DAYS): Flow<List<TrendBucket>> {
        // The range is captured once at call time, so it does not move forward while the flow is
        // collected.
        val endDate = endOfToday()
        val startDate = rangeStartFor(range, endDate)
        return combine(
            invoiceRegisterDao.getBusinessSalesInRange(startDate, endDate),
            invoiceRegisterDao.getInvoicesByTypeAndDateRange(
                InvoiceType.SALES_RETURN,
                startDate,
                endDate
            )
        ) { grossSales, returns ->
            val entries = grossSales.map { it.invoiceDate to it.totalAmount } +
                returns.map { it.invoiceDate to -it.totalAmount }
            // Returns go in as negative amounts, so each bucket holds net sales for its days.
            bucketAmounts(range, startDate, entries)
        }.flowOn(ioDispatcher)
    }

    fun observeCollectionsTrend(range: SalesTrendRange = SalesTrendRange.LAST_30_DAYS): Flow<List<TrendBucket>> {
        val endDate = endOfToday()
        val startDate = rangeStartFor(range, endDate)
        return collectionRegisterDao.getCollectionsInRange(startDate, endDate)
            .map { collections ->
                bucketAmounts(range, startDate, collections.map { it.collectionDate to it.amount })
            }
            .flowOn(ioDispatcher)
    }

    fun observeReceivablesAging(): Flow<AgingEngine.AgingBuckets> {
        // The as-of time is fixed at call time, at the end of the current local day.
        val asOfDate = endOfToday()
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
            val partyType = PartyType.CUSTOMER
            // Only customer invoices with a nonzero partyId are aged. Returns are passed through
            // with their type for the engine to handle.
            val outstandingInvoices = invoices
                .filter { it.partyType == partyType && it.partyId != 0L }
                .map { invoice ->
                    AgingEngine.AgingInvoice(
                        partyType = partyType,
                        partyId = invoice.partyId,
                        invoiceType = invoice.invoiceType,
                        amount = invoice.totalAmount,
                        invoiceDate = invoice.invoiceDate
                    )
                }
            // Each allocation of a collection becomes its own entry, credited to the collection's
            // party.
            val allocations = collections
                .filter { it.partyType == partyType && it.partyId != 0L }
                .flatMap { collection ->
                    collection.allocations.map { allocation ->
                        AgingEngine.AgingAllocation(
                            partyType = partyType,
                            partyId = collection.partyId,
                            amount = allocation.amountAllocated
                        )
                    }
                }
            // Openings are keyed by (type, id). If a party appears more than once, the last one
            // wins.
            val partyOpenings = parties
                .filter { it.partyType == partyType && it.partyId != 0L }
                .associate { customer ->
                    (partyType to customer.partyId) to AgingEngine.AgingOpeningBalance(
                        outstandingBalance = customer.openingBalance,
                        sourceDate = customer.updatedAt
                    )
                }
            AgingEngine.calculateBuckets(
                invoices = outstandingInvoices,
                allocations = allocations,
                partyOpenings = partyOpenings,
                asOfDateTimestamp = asOfDate
            )
        }.flowOn(ioDispatcher)
    }

    companion object {
        const val ALERT_LIMIT = 8
        private const val ONE_DAY_MILLIS = 24L * 60L * 60L * 1000L

        /**
         * This is the last millisecond of today in the default time zone.
         */
        private fun endOfToday(): Long {
            return Calendar.getInstance().apply {
                set(Calendar.HOUR_OF_DAY, 23)
                set(Calendar.MINUTE, 59)
                set(Calendar.SECOND, 59)
                set(Calendar.MILLISECOND, 999)
            }.timeInMillis
        }

        /**
         * This truncates to local midnight. Its values are the day keys used in bucketAmounts.
         */
        private fun dayStart(timestampMs: Long): Long {
            return Calendar.getInstance().apply {
                timeInMillis = timestampMs
                set(Calendar.HOUR_OF_DAY, 0)
                set(Calendar.MINUTE, 0)
                set(Calendar.SECOND, 0)
                set(Calendar.MILLISECOND, 0)
            }.timeInMillis
        }

        private fun rangeStartFor(range: SalesTrendRange, endDate: Long): Long {
            // The window ends today and includes it. For totalDays 30, the start is midnight 29
            // days before today.
            return dayStart(endDate) - (range.totalDays - 1) * ONE_DAY_MILLIS
        }

        internal fun bucketAmounts(
            range: SalesTrendRange,
            startDate: Long,
            entries: List<Pair<Long, Double>>
        ): List<TrendBucket> {
            val byDay = HashMap<Long, Double>()
            entries.forEach { (timestamp, amount) ->
                val start = dayStart(timestamp)
                // Entries on the same local day are summed. Negative amounts, such as returns,
                // reduce that day's total.
                byDay.merge(start, amount) { a, b -> a + b }
            }

            // This is ceiling division. For example, 30 days in 7-day buckets gives 5 buckets.
            val numBuckets = (range.totalDays + range.bucketDays - 1) / range.bucketDays
            return (0 until numBuckets).map { bucketIndex ->
                val bucketStart = startDate + bucketIndex * range.bucketDays * ONE_DAY_MILLIS
                // The last bucket is clamped to the days left. In the 30/7 case, bucket 4 covers
                // 30 - 28 = 2 days.
                val daysInBucket = minOf(
                    range.bucketDays,
                    range.totalDays - bucketIndex * range.bucketDays
                )
                var total = 0.0
                for (offset in 0 until daysInBucket) {
                    // Keys in byDay are local midnights from dayStart, so each lookup adds whole
                    // days to the bucket start. Days with no entries add 0.
                    total += byDay[bucketStart + offset * ONE_DAY_MILLIS] ?: 0.0
                }
                TrendBucket(bucketStartMs = bucketStart, amount = total)
            }
        }
    }
}

private fun formatAmount(amount: Double): String {
    // Rounds to whole units using the default locale. For example, 1234.5 gives "₹1235", and a
    // negative amount keeps its sign after the symbol.
    return "₹" + String.format(Locale.getDefault(), "%.0f", amount)
}
