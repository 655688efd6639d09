/*
 * Builds the home dashboard's single UI state by merging repository flows for today's totals,
 * receivables, alert lists, active brands and a sales and collections trend, then mapping each
 * alert source into display rows. The totals pass through two combine stages before joining the
 * alerts, brands and trend in the final combine. Two mutable selections, the trend range and the
 * customers tab, feed that combine: the range switches the trend queries, and the tab is copied
 * into the state. onEvent writes those selections or hands navigation to the navigator, and the
 * result is shared as a StateFlow with a default starting value.
 */
package com.brarivex.app.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.database.dao.WriteOffRow
import com.brarivex.app.repository.GoneQuietCustomer
import com.brarivex.app.repository.HomeDashboardRepository
import com.brarivex.app.repository.PartyOverCreditLimit
import com.brarivex.app.repository.SalesTrendRange
import com.brarivex.app.repository.StockLedgerEntry
import com.brarivex.app.repository.TrendBucket
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.DesktopScreen
import com.brarivex.app.ui.StockLedgerQuickFilter
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.reports.ReportTab
import com.brarivex.app.ui.voucher.VoucherTab
import com.brarivex.app.utils.formatStockQuantity
import com.brarivex.app.utils.formatToMonthYear
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.stateIn

class HomeDashboardViewModel(
    repository: HomeDashboardRepository,
    private val navigator: DesktopNavigator
) : ViewModel() {

    /**
     * Captured once when the view model is built, so every "today" query below uses these same
     * bounds for the view model's lifetime.
     */
    private val dayStart = RegisterDateUtils.startOfDay()

    private val dayEnd = RegisterDateUtils.endOfDay()


    /**
     * Starts at LAST_30_DAYS; each new value restarts the trend queries in salesTrendFlow.
     */
    private val _selectedTrendRange = MutableStateFlow(SalesTrendRange.LAST_30_DAYS)





    /**
     * combine's typed overloads take at most five flows, so shrinkage joins in a second stage at
     * totalsFlow. Nothing is emitted until each of the five sources has emitted once; after that,
     * any change re-emits.
     */
    private val coreTotalsFlow: Flow<CoreTotals> = combine(
        repository.observeTodaysNetSales(dayStart, dayEnd),
        repository.observeTodaysCollections(dayStart, dayEnd),
        repository.observeTotalOutstandingReceivables(),
        repository.observePendingFieldOrdersCount(),
        repository.observeReceivablesAging()
    ) { todaysSales, todaysCollections, totalOutstanding, pendingOrdersCount, aging ->
        CoreTotals(
            todaysSales = todaysSales,
            todaysCollections = todaysCollections,
            totalOutstandingReceivables = totalOutstanding,
            pendingFieldOrdersCount = pendingOrdersCount,
            receivablesAging = aging
        )
    }

    /**
     * Copies the core totals field by field and adds today's shrinkage, which is queried with the
     * same day bounds.
     */
    private val totalsFlow: Flow<DashboardTotals> = combine(
        coreTotalsFlow,
        repository.observeTodaysShrinkage(dayStart, dayEnd)
    ) { coreTotals, todaysShrinkage ->
        DashboardTotals(
            todaysSales = coreTotals.todaysSales,
            todaysCollections = coreTotals.todaysCollections,
            totalOutstandingReceivables = coreTotals.totalOutstandingReceivables,
            todaysShrinkage = todaysShrinkage,
            pendingFieldOrdersCount = coreTotals.pendingFieldOrdersCount,
            receivablesAging = coreTotals.receivablesAging
        )
    }

    /**
     * flatMapLatest cancels the previous range's queries when a new range arrives, so old-range
     * data cannot emit afterwards. SalesTrendState carries the range beside its points, so
     * selectedTrendRange in the UI state always matches the points shown.
     */
    private val salesTrendFlow: Flow<SalesTrendState> = _selectedTrendRange.flatMapLatest { range ->
        combine(
            repository.observeSalesTrend(range),
            repository.observeCollectionsTrend(range)
        ) { sales, collections -> SalesTrendState(range, sales, collections) }
    }

    /**
     * Only copied into the UI state; both customer alert lists are mapped whatever tab is
     * selected.
     */
    private val _customersTab = MutableStateFlow(CustomersAlertTab.OVER_LIMIT)

    /**
     * Each source gives a list of items plus a separate totalCount; the two are passed on
     * separately, so the row lists and the counts are not derived from each other.
     */
    private val alertsFlow: Flow<AlertsBundle> = combine(
        repository.observeLowStockAlerts(),
        repository.observeExpiringSoonAlerts(),
        repository.observeOverCreditLimitAlerts(),
        repository.observeGoneQuietAlerts(),
        repository.observeRecentWriteOffAlerts()
    ) { low, expiring, overCredit, quiet, writeOffs ->
        AlertsBundle(low, expiring, overCredit, quiet, writeOffs)
    }

    /**
     * Holds HomeDashboardUiState() until all five inputs have emitted, and every combined emission
     * sets isLoading to false.
     */
    val uiState: StateFlow<HomeDashboardUiState> = combine(
        totalsFlow,
        alertsFlow,
        repository.getActiveBrands(),
        salesTrendFlow,
        _customersTab
    ) { totals, alerts, brands, trend, customersTab ->
        val brandMap = brands.associate { it.id to it.name }
        // brandMap covers active brands only and is keyed by id; with associate, a repeated id
        // keeps the last name seen.
        val lowStockRows = alerts.lowStock.items
            .map { item -> item.toLowStockRow(brandMap) }
        // Each item expands into one row per batch before the whole list is sorted by expiry and
        // capped. For example, three items with four batches each give 12 rows, and only the 10
        // earliest expiries are kept. expiringSoonTotalCount still comes from the repository
        // count, not from this list's size.
        val expiringRows = alerts.expiring.items.flatMap { item -> item.toExpiringRows(brandMap) }.sortedBy { it.expiryDateMillis }.take(EXPIRING_ROW_LIMIT)


        // Both customer lists are mapped on every emission; customersTab does not filter them
        // here.
        val overCreditRows = alerts.overCreditLimit.items.map { customerDue -> customerDue.toRow() }
        val goneQuietRows = alerts.goneQuiet.items.map { item -> item.toRow() }
        val recentWriteOffRows = alerts.writeOffs.items.map { row -> row.toRow() }

        // Both trend series go through the same converter, so their date labels share one format.
        val salesTrendPoints = trend.salesPoints.map { it.toTrendPoint() }
        val collectionsTrendPoints = trend.collectionsPoints.map { it.toTrendPoint() }

        HomeDashboardUiState(
            isLoading = false,
            todaysSales = totals.todaysSales,
            todaysCollections = totals.todaysCollections,
            totalOutstandingReceivables = totals.totalOutstandingReceivables,
            todaysShrinkage = totals.todaysShrinkage,
            pendingFieldOrdersCount = totals.pendingFieldOrdersCount,
            receivablesAging = totals.receivablesAging,
            lowStockAlerts = lowStockRows,
            lowStockTotalCount = alerts.lowStock.totalCount,
            expiringSoonAlerts = expiringRows,
            expiringSoonTotalCount = alerts.expiring.totalCount,
            overCreditLimitAlerts = overCreditRows,
            overCreditLimitTotalCount = alerts.overCreditLimit.totalCount,
            goneQuietAlerts = goneQuietRows,
            goneQuietTotalCount = alerts.goneQuiet.totalCount,
            customersTab = customersTab,
            writeOffAlerts = recentWriteOffRows,
            writeOffTotalCount = alerts.writeOffs.totalCount,
            salesTrend = salesTrendPoints,
            collectionsTrend = collectionsTrendPoints,
            selectedTrendRange = trend.range
        )
    }.stateIn(
        scope = viewModelScope,
        // Keeps the upstream combine() chain active for 5s after the last subscriber leaves.
        started = SharingStarted.WhileSubscribed(5_000),
        initialValue = HomeDashboardUiState()
    )

    /**
     * Only the first two actions change state, and they do so through the selection flows that
     * uiState already combines. All other actions only call the navigator. Three different actions
     * open the same PARTY_OUTSTANDING report tab.
     */
    fun onEvent(action: HomeDashboardUiAction) {
        when (action) {
            is HomeDashboardUiAction.SalesTrendRangeSelected -> _selectedTrendRange.value = action.range
            is HomeDashboardUiAction.CustomersTabSelected -> _customersTab.value = action.tab
            HomeDashboardUiAction.ExpiringSoonClicked -> navigator.openStockLedger(StockLedgerQuickFilter.EXPIRING_SOON)
            HomeDashboardUiAction.GoneQuietClicked -> navigator.openCustomersGoneQuiet()
            HomeDashboardUiAction.LowStockClicked -> navigator.openStockLedger(StockLedgerQuickFilter.LOW_STOCK)
            HomeDashboardUiAction.NewBillClicked -> navigator.navigateTo(DesktopScreen.BILLING)
            HomeDashboardUiAction.NewPurchaseClicked -> navigator.navigateTo(DesktopScreen.PURCHASE)
            HomeDashboardUiAction.OverCreditLimitClicked -> navigator.openReportTab(ReportTab.PARTY_OUTSTANDING)
            HomeDashboardUiAction.PendingOrdersClicked -> navigator.navigateTo(DesktopScreen.ORDERS)
            HomeDashboardUiAction.ReceiveMoneyClicked -> navigator.openContainerTab(VoucherTab.VOUCHER_ENTRY)
            HomeDashboardUiAction.ReceivablesAgingReportClicked -> navigator.openReportTab(ReportTab.PARTY_OUTSTANDING)
            HomeDashboardUiAction.TodaysCashCollectedClicked -> navigator.openCollectionRegisterToday()
            HomeDashboardUiAction.TodaysSalesClicked -> navigator.openSalesRegisterToday()
            HomeDashboardUiAction.TodaysShrinkageClicked -> navigator.openReportTab(ReportTab.STOCK_ADJUSTMENT_REGISTER)
            HomeDashboardUiAction.TotalOutstandingClicked -> navigator.openReportTab(ReportTab.PARTY_OUTSTANDING)
            HomeDashboardUiAction.WriteOffsClicked -> navigator.openReportTab(ReportTab.STOCK_ADJUSTMENT_REGISTER)
        }
    }
}

/**
 * The brand shows "No Brand" both when brandId is null and when the id is missing from the
 * active-brand map. The stock label is formatted by the item itself from totalActiveStock.
 */
private fun StockLedgerEntry.toLowStockRow(brandNameById: Map<String, String>): LowStockAlertRow {
    return LowStockAlertRow(
        itemId = item.id,
        itemName = item.name,
        brandName = item.brandId?.let { brandNameById[it] ?: "No Brand" } ?: "No Brand",
        currentStockLabel = item.formatStockQuantity(totalActiveStock),
        lowStockLimit = item.lowStockLimit
    )
}

/**
 * Field-for-field copy; no values are recomputed.
 */
private fun WriteOffRow.toRow(): WriteOffAlertRow = WriteOffAlertRow(
    id = id,
    itemName = itemName,
    reason = reason,
    quantityLost = quantityLost,
    value = value
)

/**
 * Flattens the nested credit status into the row's own balance, limit and overBy fields.
 */
private fun PartyOverCreditLimit.toRow(): OverCreditLimitAlertRow = OverCreditLimitAlertRow(
    partyId = partyId,
    partyName = partyName,
    pendingBalance = status.pendingBalance,
    creditLimit = status.creditLimit,
    overBy = status.overBy
)

/**
 * Merges the party's activity details with the verdict's silent-day count and its day limit.
 */
private fun GoneQuietCustomer.toRow(): GoneQuietAlertRow = GoneQuietAlertRow(
    partyId = activity.partyId,
    partyName = activity.partyName,
    routeName = activity.routeName,
    repName = activity.repName,
    daysSilent = verdict.daysSilent,
    limitDays = verdict.limitDays
)

/**
 * A single file-level formatter producing a day-and-short-month label in the default locale and
 * the JVM's default time zone.
 */
private val trendDateFormat = SimpleDateFormat("dd MMM", Locale.getDefault())

/**
 * The label is derived from dayStartMillis, and the raw millis are kept beside it.
 */
private fun TrendBucket.toTrendPoint(): TrendPoint = TrendPoint(
    dayStartMillis = dayStartMillis,
    amount = amount,
    dateLabel = trendDateFormat.format(Date(dayStartMillis))
)

/**
 * The brand is resolved once per item and reused for every batch row. An item with no batches
 * yields no rows.
 */
private fun StockLedgerEntry.toExpiringRows(brandNameById: Map<String, String>): List<ExpiringSoonAlertRow> {
    val brandName = item.brandId?.let { brandNameById[it] ?: "No Brand" } ?: "No Brand"
    return batches.map { batch ->
        ExpiringSoonAlertRow(
            itemId = item.id,
            itemName = item.name,
            brandName = brandName,
            batchNumber = batch.batchNumber,
            expiryDateMillis = batch.expiryDate,
            expiryDateLabel = batch.expiryDate.formatToMonthYear(),
            quantityLabel = item.formatStockQuantity(batch.currentStockBase)
        )
    }
}

/**
 * Applied after sorting by expiry, so it keeps the soonest-expiring batches across all items.
 */
private const val EXPIRING_ROW_LIMIT = 10
