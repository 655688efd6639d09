/*
 * The reports pane reads the selected report from the injected DesktopNavigator and derives its
 * category from it. It then draws a category tab row, a report tab row for that category, and the
 * screen for the selected report. The navigator holds the shared state: lastReportTab drives what
 * is shown, and pendingReportTab is a one-shot request that is applied and then cleared. Choosing
 * a category selects its first report. The report row measures its labels to choose between an
 * evenly split row and a scrollable one.
 */
package com.brarivex.app.ui.reports

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SecondaryScrollableTabRow
import androidx.compose.material3.SecondaryTabRow
import androidx.compose.material3.Tab
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.collectionregister.CollectionRegisterScreen
import com.brarivex.app.ui.dailysalesreport.DailySalesReportScreen
import com.brarivex.app.ui.expenseregister.ExpenseRegisterScreen
import com.brarivex.app.ui.gstr3b.Gstr3bScreen
import com.brarivex.app.ui.gstsummary.GstSummaryScreen
import com.brarivex.app.ui.orderregister.OrderRegisterScreen
import com.brarivex.app.ui.partyledger.PartyLedgerScreen
import com.brarivex.app.ui.partyoutstanding.PartyOutstandingScreen
import com.brarivex.app.ui.purchasereconciliation.PurchaseReconciliationScreen
import com.brarivex.app.ui.purchaseregister.PurchaseRegisterScreen
import com.brarivex.app.ui.returnregister.ReturnRegisterKind
import com.brarivex.app.ui.returnregister.ReturnRegisterScreen
import com.brarivex.app.ui.salesmanreport.SalesmanReportScreen
import com.brarivex.app.ui.salesmemoregister.SalesMemoRegisterScreen
import com.brarivex.app.ui.salesregister.SalesRegisterScreen
import com.brarivex.app.ui.stockadjustmentregister.AdjustmentRegisterScreen
import com.brarivex.app.ui.stockstatement.StockStatementScreen
import com.brarivex.app.ui.supplierpaymentsregister.SupplierPaymentRegisterScreen
import com.brarivex.app.ui.vanloads.VanLoadsReportScreen
import com.brarivex.app.ui.writeoffregister.WriteOffRegisterScreen
import org.koin.compose.koinInject

/**
 * Reports destination.
 *
 * The report groups are shown as a row of category tabs. Choosing a category shows that group's
 * reports as tabs; the screen for the selected report fills the rest of the pane.
 */
@Composable
fun ReportsScreen() {
    val navigator = koinInject<DesktopNavigator>()
    // The group is not stored on its own; it always follows the selected report, so selecting a
    // report from another group also switches the category row.
    val selectedTab by navigator.lastReportTab.collectAsStateWithLifecycle()
    val selectedGroup = selectedTab.group
    // Keyed on the group, so the filter reruns only when the category changes. Tabs keep their
    // declaration order in ReportTab.
    val tabsInGroup = remember(selectedGroup) {
        ReportTab.entries.filter { it.group == selectedGroup }
    }

    // Consume a pending tab once, then clear it.
    val pendingTab by navigator.pendingReportTab.collectAsStateWithLifecycle()
    // Keyed on pendingTab, so each new request runs once. The selection is made before the request
    // is cleared. When the value becomes null, the effect restarts and the let skips it.
    LaunchedEffect(pendingTab) {
        pendingTab?.let {
            navigator.selectReportTab(it)
            navigator.clearPendingReportTab()
        }
    }

    Column(Modifier.fillMaxSize()) {
        // The index matches the drawn tabs because they are emitted from the same
        // ReportGroup.entries list in the same order.
        SecondaryTabRow(selectedTabIndex = ReportGroup.entries.indexOf(selectedGroup)) {
            // The first call in onClick throws if a group has no ReportTab, so every group needs
            // at least one report.
            ReportGroup.entries.forEach { group ->
                Tab(
                    selected = group == selectedGroup,
                    onClick = {
                        // Switching category opens that group's first report.
                        navigator.selectReportTab(ReportTab.entries.first { it.group == group })
                    },
                    text = { Text(group.title) },
                )
            }
        }

        // Only the current group's reports appear here, so the selected tab is always among them.
        ReportTabRow(
            tabs = tabsInGroup,
            selected = selectedTab,
            onSelect = { navigator.selectReportTab(it) },
        )

        // Each report maps to one screen. Both return registers share ReturnRegisterScreen and
        // differ only by kind.
        when (selectedTab) {
            ReportTab.STOCK_LEDGER -> StockLedgerScreen()
            ReportTab.STOCK_STATEMENT -> StockStatementScreen()
            ReportTab.STOCK_ADJUSTMENT_REGISTER -> AdjustmentRegisterScreen()
            ReportTab.DAILY_SALES_REPORT -> DailySalesReportScreen()
            ReportTab.SALES_REGISTER -> SalesRegisterScreen()
            ReportTab.SALES_RETURN_REGISTER -> ReturnRegisterScreen(kind = ReturnRegisterKind.SALES_RETURN)
            ReportTab.SALES_MEMO_REGISTER -> SalesMemoRegisterScreen()
            ReportTab.SALES_BY_BRAND -> SalesByBrandScreen()
            ReportTab.ITEM_PERFORMANCE -> ItemPerformanceScreen()
            ReportTab.CUSTOMER_PERFORMANCE -> CustomerPerformanceScreen()
            ReportTab.GST_SUMMARY -> GstSummaryScreen()
            ReportTab.GSTR3B -> Gstr3bScreen()
            ReportTab.ORDER_REGISTER -> OrderRegisterScreen()
            ReportTab.PURCHASE_REGISTER -> PurchaseRegisterScreen()
            ReportTab.PURCHASE_RETURN_REGISTER -> ReturnRegisterScreen(kind = ReturnRegisterKind.PURCHASE_RETURN)
            ReportTab.PURCHASE_RECONCILIATION -> PurchaseReconciliationScreen()
            ReportTab.PARTY_OUTSTANDING -> PartyOutstandingScreen()
            ReportTab.PARTY_LEDGER -> PartyLedgerScreen()
            ReportTab.COLLECTION_REGISTER -> CollectionRegisterScreen()
            ReportTab.SUPPLIER_PAYMENTS -> SupplierPaymentRegisterScreen()
            ReportTab.WRITE_OFF_REGISTER -> WriteOffRegisterScreen()
            ReportTab.EXPENSE_REGISTER -> ExpenseRegisterScreen()
            ReportTab.SALESMAN_REPORT -> SalesmanReportScreen()
            ReportTab.VAN_LOADS -> VanLoadsReportScreen()
        }
    }
}

/** Horizontal padding inside each report tab, to the left and right of its label. */
private val TAB_LABEL_PADDING = 16.dp

/**
 * Whether [count] tabs, each with room for [widestLabel] plus its horizontal padding, fit evenly
 * across a [rowWidth] wide row.
 */
fun labelsFitEqualSplit(widestLabel: Dp, count: Int, rowWidth: Dp): Boolean =
    count > 0 && widestLabel + TAB_LABEL_PADDING * 2 <= rowWidth / count

/**
 * A tab row that spreads its tabs evenly across the full width when every label fits its equal
 * share of the row, and falls back to a scrollable row when they don't.
 */
@Composable
private fun ReportTabRow(
    tabs: List<ReportTab>,
    selected: ReportTab,
    onSelect: (ReportTab) -> Unit,
) {
    // Labels are measured with the same titleSmall style the tab text uses. The fit check relies
    // on this.
    val measurer = rememberTextMeasurer()
    val labelStyle = MaterialTheme.typography.titleSmall
    val density = LocalDensity.current
    // The pixel width of the widest label is converted to dp with the current density. An empty
    // list gives 0.dp. The result is cached until the tabs, style or density change.
    val widest = remember(tabs, labelStyle, density) {
        tabs.maxOfOrNull { measurer.measure(it.title, labelStyle).size.width }
            ?.let { with(density) { it.toDp() } } ?: 0.dp
    }
    // One tab lambda serves both row variants. Labels never wrap, so a narrow equal share cannot
    // break a label over two lines.
    val tabContent: @Composable () -> Unit = {
        tabs.forEach { tab ->
            Tab(
                selected = selected == tab,
                onClick = { onSelect(tab) },
                text = { Text(text = tab.title, overflow = TextOverflow.Visible, softWrap = false, maxLines = 1) },
            )
        }
    }
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        // For example, with a widest label of 80dp plus 32dp of padding, each tab needs 112dp.
        // Four tabs on a 480dp row get 120dp each and fit. On a 400dp row they get 100dp each, so
        // the scrollable row is used. Zero tabs also fall through to the scrollable row.
        if (labelsFitEqualSplit(widest, tabs.size, maxWidth)) {
            SecondaryTabRow(selectedTabIndex = tabs.indexOf(selected), tabs = tabContent)
        } else {
            // With zero edge padding, the first tab starts flush with the row's left edge, as in
            // the fixed row.
            SecondaryScrollableTabRow(selectedTabIndex = tabs.indexOf(selected), edgePadding = 0.dp, tabs = tabContent)
        }
    }
}
