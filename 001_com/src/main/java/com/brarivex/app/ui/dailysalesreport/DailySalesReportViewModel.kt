/*
 * Keeps the daily sales report's filter state (date range, salesman selection, sort, view tab,
 * salesman search), turns it into repository queries and merges the results into one observable
 * `state`. `onEvent` only rewrites `_uiState`. `reportFlow` and `memoTurnoverFlow` derive query
 * keys from it and re-query only when their key changes, and `state` combines everything for the
 * screen. Export and day clicks read `state.value`. One-off messages go out through the `_effect`
 * channel.
 */
package com.brarivex.app.ui.dailysalesreport

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.brarivex.app.contracts.enums.ExpenseCategory
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.WriteOffReason
import com.brarivex.app.database.entity.EmployeeEntity
import com.brarivex.app.export.ExportFormat
import com.brarivex.app.export.ExportRequest
import com.brarivex.app.export.ExportService
import com.brarivex.app.repository.DailySalesReportRepository
import com.brarivex.app.repository.SalesmanScope
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.SortDirection
import com.brarivex.app.ui.common.matchingQuery
import com.brarivex.app.ui.common.toggle
import java.util.Calendar
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

class DailySalesReportViewModel(
    private val repository: DailySalesReportRepository,
    private val exportService: ExportService,
    private val navigator: DesktopNavigator,
) : ViewModel() {

    /**
     * Data-class equality is what lets `distinctUntilChanged` skip a repository call when only
     * sort, view or search text change.
     */
    private data class ReportQuery(val from: Long, val to: Long, val scope: SalesmanScope?)

    /**
     * Starts on a single day, from the first to the last millisecond of the current day, with the
     * text fields showing the same dates as raw digits.
     */
    private val _uiState = MutableStateFlow(
        DailySalesReportUiState(
            fromDate = RegisterDateUtils.startOfDay(),
            toDate = RegisterDateUtils.endOfDay(),
            fromDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.startOfDay()),
            toDateText = RegisterDateUtils.epochToRawDigits(RegisterDateUtils.endOfDay()),
        )
    )

    // The attributable-employee list is both the salesman-filter options (names) and the
    // employee-id lookup for the name-based selection — derived once, not from the live report.
    private val employeesFlow = repository.getAttributableEmployees()
    /**
     * The counter option always comes first. `distinct` folds employees who share a name into one
     * option, and `scopeOf` later expands that name back to all their ids.
     */
    private val salesmanNamesFlow = employeesFlow.map { employees ->
        listOf("Counter (no salesman)") + employees.map { it.name }.distinct().sorted()
    }

    // The report is re-keyed by the date range and the salesman scope only (not the sort), so
    // re-sorting reorders the day list already in memory.
    private val reportFlow = combine(_uiState, employeesFlow) { s, employees ->
        ReportQuery(s.fromDate, s.toDate, scopeOf(s, employees))
    }
        .distinctUntilChanged()
        .flatMapLatest { q -> repository.getDailySalesReport(q.from, q.to, q.scope) }

    /**
     * A buffered channel lets `send` usually return without waiting for a collector. With
     * `receiveAsFlow`, each effect reaches only one collector.
     */
    private val _effect = Channel<DailySalesReportEffect>(Channel.BUFFERED)
    val effect = _effect.receiveAsFlow()
    /**
     * Keyed on the date pair alone, so salesman, sort and view changes never re-query memo
     * turnover.
     */
    private val memoTurnoverFlow = _uiState.map { it.fromDate to it.toDate }.distinctUntilChanged()
        .flatMapLatest { (from, to) -> repository.getMemoTurnover(from, to) }

    /**
     * A DESC sort uses the repository's day list as-is, and ASC uses a reversed view of it
     * (`asReversed` does not copy). Upstream stays active for 5 s after the last subscriber
     * leaves. Before the first emission, `state` holds the bare `_uiState` value with its default
     * rows.
     */
    val state = combine(
        _uiState, reportFlow, salesmanNamesFlow, memoTurnoverFlow,
    ) { base, days, names, memoTurnover ->
        base.copy(
            rows = if (base.sortDirection == SortDirection.DESC) days else days.asReversed(),
            salesmanNames = names,
            memoTurnover = memoTurnover,
            filteredSalesmanNames = names.matchingQuery(base.salesmanSearchQuery),
        )
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), _uiState.value)

    /**
     * Returns null when nothing is selected, which means no salesman filter. Example: employees
     * (1,"A"), (2,"A"), (3,"B") with selection {"A", "Counter (no salesman)"} gives ids {1,2} and
     * a true second argument. A selected name with no employee adds no ids.
     */
    private fun scopeOf(s: DailySalesReportUiState, employees: List<EmployeeEntity>): SalesmanScope? {
        if (s.selectedSalesmen.isEmpty()) return null
        // groupBy keeps every id for a repeated name, so two employees sharing a name both enter
        // the scope.
        val idsByName = employees.groupBy({ it.name }, { it.id })
        val ids = s.selectedSalesmen.flatMap { idsByName[it].orEmpty() }
        // This label must match the string added in `salesmanNamesFlow` exactly, or the counter
        // option is never recognised.
        return SalesmanScope(ids.toSet(), s.selectedSalesmen.contains("Counter (no salesman)"))
    }

    fun onEvent(action: DailySalesReportAction) {
        when (action) {
            is DailySalesReportAction.UpdateFromDateText -> {
                // Non-digits are dropped and the text is capped at 8 digits. The digits are kept
                // in the field even while they don't parse. When `rawDigitsToEpoch` returns null,
                // the previous `fromDate` stays, so the report keeps its last valid range while
                // the user types.
                val digits = action.text.filter { it.isDigit() }.take(8)
                val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, true)
                _uiState.update { it.copy(fromDateText = digits, fromDate = parsed ?: it.fromDate) }
            }

            is DailySalesReportAction.UpdateToDateText -> {
                // Same as the from field: an incomplete entry leaves `toDate` unchanged.
                val digits = action.text.filter { it.isDigit() }.take(8)
                val parsed = RegisterDateUtils.rawDigitsToEpoch(digits, false)
                _uiState.update { it.copy(toDateText = digits, toDate = parsed ?: it.toDate) }
            }

            is DailySalesReportAction.PickFromDate -> {
                // Normalise the picked day to its first millisecond
                val cal = Calendar.getInstance().apply {
                    // `Calendar.getInstance()` uses the default time zone, so the day boundary is
                    // local midnight.
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 0)
                    set(Calendar.MINUTE, 0)
                    set(Calendar.SECOND, 0)
                    set(Calendar.MILLISECOND, 0)
                }
                // Epoch and text are set together so the typed field shows the picked date.
                _uiState.update {
                    it.copy(
                        fromDate = cal.timeInMillis,
                        fromDateText = RegisterDateUtils.epochToRawDigits(cal.timeInMillis)
                    )
                }
            }

            is DailySalesReportAction.PickToDate -> {
                // Normalise the picked day to its last millisecond
                val cal = Calendar.getInstance().apply {
                    // Ending at 23:59:59.999 makes the range include the whole picked day.
                    timeInMillis = action.epochMillis
                    set(Calendar.HOUR_OF_DAY, 23)
                    set(Calendar.MINUTE, 59)
                    set(Calendar.SECOND, 59)
                    set(Calendar.MILLISECOND, 999)
                }
                _uiState.update {
                    it.copy(
                        toDate = cal.timeInMillis,
                        toDateText = RegisterDateUtils.epochToRawDigits(cal.timeInMillis)
                    )
                }
            }

            // Only flips the order in `state`. The sort is not part of `ReportQuery`, so no new
            // repository query runs.
            DailySalesReportAction.ToggleSort ->
                _uiState.update {
                    it.copy(sortDirection = if (it.sortDirection == SortDirection.DESC) SortDirection.ASC else SortDirection.DESC)
                }

            is DailySalesReportAction.SelectView ->
                _uiState.update { it.copy(view = action.view) }

            is DailySalesReportAction.ToggleSalesmanFilter ->
                _uiState.update { it.copy(selectedSalesmen = it.selectedSalesmen.toggle(action.name)) }

            // With an empty set, `scopeOf` returns null and the report is unfiltered again.
            DailySalesReportAction.ClearSalesmanFilter ->
                _uiState.update { it.copy(selectedSalesmen = emptySet()) }

            is DailySalesReportAction.UpdateSalesmanSearch ->
                _uiState.update { it.copy(salesmanSearchQuery = action.query) }

            is DailySalesReportAction.DayClicked -> openDay(action.dayStartMillis)

            is DailySalesReportAction.Export -> triggerExport(action.format)
        }
    }

    /**
     * Exports exactly the rows currently shown, in their displayed order and with the active
     * filters applied.
     */
    private fun triggerExport(format: ExportFormat) {
        viewModelScope.launch {
            // Read once inside the coroutine, so later state changes do not affect an export in
            // progress.
            val rows = state.value.rows
            // With no rows, only a snackbar is emitted and the export service is never called.
            if (rows.isEmpty()) {
                emitEffect(DailySalesReportEffect.ShowSnackbar("Nothing to export"))
                return@launch
            }
            // One row per day; after the fixed columns come one column per payment mode,
            // write-off reason and expense category.
            val data = rows.map { r ->
                listOf(
                    RegisterDateUtils.formatDate(r.dayStartMillis),
                    r.invoiceCount.toString(),
                    "%.2f".format(r.grossSales), "%.2f".format(r.salesReturns),
                    "%.2f".format(r.netSales),
                    "%.2f".format(r.cashSales), "%.2f".format(r.creditSales),
                    "%.2f".format(r.netRevenueExTax),
                    "%.2f".format(r.costOfGoods), "%.2f".format(r.grossMargin),
                    "%.1f".format(r.marginPercent),
                    r.ordersTaken.toString(), "%.2f".format(r.orderedValue),
                    "%.2f".format(r.billedValue), "%.1f".format(r.fillPercent),
                    r.ordersDelivered.toString(), r.ordersInTransit.toString(),
                    r.ordersNotDelivered.toString(),
                    "%.2f".format(r.collections), "%.2f".format(r.recoveryCollections)
                ) +
                        PaymentMode.entries.map { "%.2f".format(r.collectionsIn(it)) } +
                        listOf(
                            "%.2f".format(r.purchases), "%.2f".format(r.purchaseReturns),
                            "%.2f".format(r.supplierPayments),
                            "%.2f".format(r.writeOffs), "%.2f".format(r.receivableWriteOffs)
                        ) +
                        WriteOffReason.entries.map { "%.2f".format(r.writeOffsFor(it)) } +
                        listOf("%.2f".format(r.expenses), "%.2f".format(r.netMargin)) +
                        ExpenseCategory.entries.map { "%.2f".format(r.expensesFor(it)) }
            }

            // Header order must mirror the data columns position by position. There are 20 fixed
            // columns on both sides. Both then add the payment-mode block, 5 money-out columns,
            // the write-off-reason block, 2 columns, then the expense-category block, each
            // iterating the same enum `entries`.
            val headers = listOf(
                "Date", "Bills", "Sales", "Returns", "Net Sales",
                "Cash Sales", "Credit Sales",
                "Net Revenue (ex-GST)", "Cost of Goods", "Gross Margin", "Margin %",
                "Orders Taken", "Ordered Value", "Billed Value", "Fill %",
                "Delivered", "In Transit", "Not Delivered",
                "Collections", "Recovery (older dues)"
            ) +
                    PaymentMode.entries.map { "Collections — ${it.displayName}" } +
                    listOf("Purchases", "Purchase Returns", "Supplier Payments", "Stock Write-offs", "Discount / Bad Debt") +
                    WriteOffReason.entries.map { "Written off — ${it.displayName}" } +
                    listOf("Expenses", "Net Margin") +
                    ExpenseCategory.entries.map { "Expense — ${it.displayName}" }

            // The export service returns a `Result` carrying the written path or an exception.
            val result = exportService.export(
                ExportRequest("Daily_Sales_Report", headers, data, format)
            )
            // Both outcomes become a snackbar. A failure with a null message falls back to "Export
            // failed".
            result.fold(
                onSuccess = { path -> emitEffect(DailySalesReportEffect.ShowSnackbar("Exported: $path")) },
                onFailure = { e -> emitEffect(DailySalesReportEffect.ShowSnackbar(e.message ?: "Export failed")) },
            )
        }
    }

    /**
     * The register that opens depends on the tab currently selected in `state`, so the same day
     * can lead to sales, orders, collections or purchases.
     */
    private fun openDay(dayStartMillis: Long) {
        when (state.value.view) {
            DsrView.SALES -> navigator.openSalesRegisterForDay(dayStartMillis)
            DsrView.ORDERS -> navigator.openOrderRegisterForDay(dayStartMillis)
            DsrView.CASH_IN -> navigator.openCollectionRegisterForDay(dayStartMillis)
            DsrView.MONEY_OUT -> navigator.openPurchaseRegisterForDay(dayStartMillis)
        }
    }

    /**
     * Sends from a new coroutine so a full channel never blocks the caller. Callers ignore the
     * returned `Job`.
     */
    private fun emitEffect(effect: DailySalesReportEffect): Job =
        viewModelScope.launch { _effect.send(effect) }
}
