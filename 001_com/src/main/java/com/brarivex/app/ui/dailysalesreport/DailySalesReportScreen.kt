/*
 * Daily sales report screen that renders DailySalesReportViewModel's state as a filter bar, a
 * header row, a lazy list of day rows and a totals row. Every user input goes back to the view
 * model as a DailySalesReportAction. The chosen DsrView decides which columns show, so
 * viewHeaders, viewTotals and the per-view cell functions must list the same number of columns in
 * the same order for headers, rows and totals to line up. Each header and totals row gives 0.14 of
 * its width to the first cell and splits the remaining 0.86 evenly among the view's columns.
 * One-off effects from the view model are collected into SnackbarEffectCollector with the snackbar
 * host.
 */
package com.brarivex.app.ui.dailysalesreport

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.repository.DailySalesRow
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.ExportDropdownButton
import com.brarivex.app.ui.common.MultiSelectDropdownField
import com.brarivex.app.ui.common.ReportColumn
import com.brarivex.app.ui.common.SortDirection
import java.text.SimpleDateFormat
import java.util.Locale
import org.koin.compose.viewmodel.koinViewModel

/** Short weekday shown after each day's date, e.g. "Mon". */
internal val weekdayFormat = SimpleDateFormat("EEE", Locale.getDefault())

/**
 * Rupee amount with two decimals and no digit grouping; for example, 1234.5 gives ₹1234.50. Every
 * money cell and total uses it.
 */
private fun money(v: Double) = "₹%.2f".format(v)

/**
 * Daily sales report: one row per day with the figures of the chosen view (Sales, Orders, Cash In,
 * Money Out); clicking a day opens the matching register on that day.
 */
@Composable
fun DailySalesReportScreen(viewModel: DailySalesReportViewModel = koinViewModel()) {
    // The State object is kept alongside the delegated value because ItemRowContent takes the
    // holder itself rather than a read value.
    val stateHolder = viewModel.state.collectAsStateWithLifecycle()
    val state by stateHolder
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on Unit, so the effect flow is collected once for as long as the screen stays
    // composed. Each effect goes to SnackbarEffectCollector with this host.
    LaunchedEffect(Unit) { viewModel.effect.collect(SnackbarEffectCollector(snackbarHostState)) }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        ReportColumn(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("Daily Sales", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                ExportDropdownButton(onExport = { viewModel.onEvent(DailySalesReportAction.Export(it)) })
            }
            Spacer(Modifier.height(12.dp))
            // The two date fields and the salesman filter each take an equal third of the row
            // through weight 1f.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                // Typed digits and a picked date are separate actions. The field gets both the raw
                // text and the parsed epoch from state.
                DateInputField(
                    rawText = state.fromDateText,
                    onRawTextChange = { viewModel.onEvent(DailySalesReportAction.UpdateFromDateText(it)) },
                    epochMillis = state.fromDate,
                    onDatePicked = { viewModel.onEvent(DailySalesReportAction.PickFromDate(it)) },
                    label = "From",
                    modifier = Modifier.weight(1f),
                )
                DateInputField(
                    rawText = state.toDateText,
                    onRawTextChange = { viewModel.onEvent(DailySalesReportAction.UpdateToDateText(it)) },
                    epochMillis = state.toDate,
                    onDatePicked = { viewModel.onEvent(DailySalesReportAction.PickToDate(it)) },
                    label = "To",
                    modifier = Modifier.weight(1f),
                )
                // options is the state's already filtered salesman list, so the search text takes
                // effect only through the view model.
                MultiSelectDropdownField(
                    label = "Salesman",
                    options = state.filteredSalesmanNames,
                    selected = state.selectedSalesmen,
                    searchQuery = state.salesmanSearchQuery,
                    onSearchQueryChange = { viewModel.onEvent(DailySalesReportAction.UpdateSalesmanSearch(it)) },
                    onToggle = { viewModel.onEvent(DailySalesReportAction.ToggleSalesmanFilter(it)) },
                    onClear = { viewModel.onEvent(DailySalesReportAction.ClearSalesmanFilter) },
                    modifier = Modifier.weight(1f),
                )
            }
            Spacer(Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // There is one chip per DsrView entry, so a new view shows up here automatically.
                // It still needs a branch in viewHeaders and viewTotals, which are exhaustive
                // whens.
                DsrView.entries.forEach { view ->
                    FilterChip(
                        selected = state.view == view,
                        onClick = { viewModel.onEvent(DailySalesReportAction.SelectView(view)) },
                        label = { Text(view.label) },
                    )
                }
                TextButton(onClick = { viewModel.onEvent(DailySalesReportAction.ToggleSort) }) {
                    Text(if (state.sortDirection == SortDirection.DESC) "Newest first" else "Oldest first")
                }
            }
            Spacer(Modifier.height(8.dp))
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp)) {
                HeaderText("Date", 0.14f, TextAlign.Start)
                // Worked split: SALES has 6 headers, so each takes 0.86 / 6 ≈ 0.143 of the row
                // after the 0.14 date column. CASH_IN has 2 columns plus one per payment mode.
                viewHeaders(state.view).forEach { HeaderText(it, 0.86f / viewHeaders(state.view).size, TextAlign.End) }
            }
            HorizontalDivider()
            // The empty note takes the list's weighted slot, so the totals row stays at the bottom
            // either way.
            if (state.rows.isEmpty()) {
                Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Text("No activity in this period", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            } else {
                val rowContent = ItemRowContent(state.rows, viewModel, stateHolder)
                LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
                    // Rows are keyed by dayStartMillis, so each day start must appear only once in
                    // rows; lazy lists do not allow duplicate keys.
                    items(
                        count = state.rows.size,
                        key = ItemKeyLookup({ (it as DailySalesRow).dayStartMillis }, state.rows),
                        contentType = ItemContentTypeLookup(NullContentType, state.rows),
                    ) { index -> rowContent(this, index) }
                }
            }
            HorizontalDivider()
            Row(
                Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant).padding(horizontal = 8.dp, vertical = 10.dp),
            ) {
                HeaderText("TOTAL", 0.14f, TextAlign.Start)
                // Uses the same 0.86 split as the headers, so each total sits under its column.
                viewTotals(state).forEach { HeaderText(it, 0.86f / viewTotals(state).size, TextAlign.End) }
            }
        }
    }
}

/**
 * Header order per view must match the order in viewTotals and in SalesCells, OrdersCells,
 * CashCells and MoneyOutCells. The column counts are 6, 6, 2 plus one per PaymentMode, and 5.
 */
private fun viewHeaders(view: DsrView): List<String> = when (view) {
    DsrView.SALES -> listOf("Bills", "Net Sales", "Cash", "Credit", "Margin", "Margin %")
    DsrView.ORDERS -> listOf("Orders", "Ordered", "Billed", "Fill %", "Delivered", "Not Delivered")
    // PaymentMode.entries keeps declaration order, the same order that CashCells and the CASH_IN
    // totals use, so each mode's column lines up.
    DsrView.CASH_IN -> listOf("Collections", "Recovery") + PaymentMode.entries.map { it.displayName }
    DsrView.MONEY_OUT -> listOf("Purchases", "Supplier Payments", "Write-offs", "Expenses", "Net Margin")
}

/**
 * The percent totals come from the state's overall figures rather than from adding the day
 * percentages. "%.1f%%" turns 12.34 into 12.3%.
 */
private fun viewTotals(s: DailySalesReportUiState): List<String> = when (s.view) {
    DsrView.SALES -> listOf(
        s.totalInvoiceCount.toString(), money(s.totalNetSales), money(s.totalCashSales), money(s.totalCreditSales),
        money(s.totalGrossMargin), "%.1f%%".format(s.overallMarginPercent),
    )
    DsrView.ORDERS -> listOf(
        s.totalOrdersTaken.toString(), money(s.totalOrderedValue), money(s.totalBilledValue),
        "%.1f%%".format(s.overallFillPercent), s.totalOrdersDelivered.toString(), s.totalOrdersNotDelivered.toString(),
    )
    DsrView.CASH_IN -> listOf(money(s.totalCollections), money(s.totalRecoveryCollections)) +
        PaymentMode.entries.map { money(s.totalCollectionsIn(it)) }
    DsrView.MONEY_OUT -> listOf(
        money(s.totalNetPurchases), money(s.totalSupplierPayments), money(s.totalReceivableWriteOffs),
        money(s.totalExpenses), money(s.totalNetMargin),
    )
}

@Composable
private fun RowScope.HeaderText(text: String, weight: Float, align: TextAlign) {
    Text(text, Modifier.weight(weight), style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold, textAlign = align)
}

/** One cell of a day row; [weight] is its share of the row. */
@Composable
internal fun RowScope.CellText(label: String, weight: Float, fontWeight: FontWeight? = null, textAlign: TextAlign = TextAlign.Start) {
    // Limited to one line, so a long value is cut with an ellipsis instead of wrapping the row.
    Text(
        label,
        Modifier.weight(weight),
        style = MaterialTheme.typography.bodySmall,
        fontWeight = fontWeight,
        textAlign = textAlign,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

@Composable
private fun RowScope.ViewCells(values: List<String>) {
    // Each value gets an equal share of 0.86, the same split the header row uses, and is
    // right-aligned like the headers.
    values.forEach { CellText(it, 0.86f / values.size, textAlign = TextAlign.End) }
}

@Composable
internal fun RowScope.SalesCells(row: DailySalesRow) = ViewCells(
    listOf(
        row.invoiceCount.toString(), money(row.netSales), money(row.cashSales), money(row.creditSales),
        money(row.grossMargin), "%.1f%%".format(row.marginPercent),
    ),
)

@Composable
internal fun RowScope.OrdersCells(row: DailySalesRow) = ViewCells(
    listOf(
        row.ordersTaken.toString(), money(row.orderedValue), money(row.billedValue), "%.1f%%".format(row.fillPercent),
        row.ordersDelivered.toString(), row.ordersNotDelivered.toString(),
    ),
)

@Composable
internal fun RowScope.CashCells(row: DailySalesRow) = ViewCells(
    listOf(money(row.collections), money(row.recoveryCollections)) + PaymentMode.entries.map { money(row.collectionsIn(it)) },
)

@Composable
internal fun RowScope.MoneyOutCells(row: DailySalesRow) = ViewCells(
    listOf(money(row.netPurchases), money(row.supplierPayments), money(row.receivableWriteOffs), money(row.expenses), money(row.netMargin)),
)
