package com.brarivex.app.ui.expenseregister

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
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
import com.brarivex.app.contracts.enums.ExpenseCategory
import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.ui.common.ChipFlowRow
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.ExportDropdownButton
import com.brarivex.app.ui.common.MultiSelectDropdownField
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.ReportColumn
import org.koin.compose.viewmodel.koinViewModel

/**
 * Expense register: expenses over a date range, filtered by category, payment mode and route,
 * with totals by category, route and operator, and export.
 */
@Composable
fun ExpenseRegisterScreen(viewModel: ExpenseRegisterViewModel = koinViewModel()) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    LaunchedEffect(Unit) {
        viewModel.effect.collect { effect ->
            when (effect) {
                is ExpenseRegisterEffect.ShowSnackbar -> snackbarHostState.showSnackbar(effect.message)
            }
        }
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        ReportColumn(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("Expenses", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                ExportDropdownButton(onExport = { viewModel.onEvent(ExpenseRegisterAction.Export(it)) })
            }
            Spacer(Modifier.height(12.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                DateInputField(
                    rawText = state.fromDateText,
                    onRawTextChange = { viewModel.onEvent(ExpenseRegisterAction.UpdateFromDateText(it)) },
                    epochMillis = state.fromDate,
                    onDatePicked = { viewModel.onEvent(ExpenseRegisterAction.PickFromDate(it)) },
                    label = "From",
                    modifier = Modifier.weight(1f),
                )
                DateInputField(
                    rawText = state.toDateText,
                    onRawTextChange = { viewModel.onEvent(ExpenseRegisterAction.UpdateToDateText(it)) },
                    epochMillis = state.toDate,
                    onDatePicked = { viewModel.onEvent(ExpenseRegisterAction.PickToDate(it)) },
                    label = "To",
                    modifier = Modifier.weight(1f),
                )
                MultiSelectDropdownField(
                    label = "Route",
                    options = state.filteredRoutes,
                    selected = state.selectedRoutes,
                    searchQuery = state.routeSearchQuery,
                    onSearchQueryChange = { viewModel.onEvent(ExpenseRegisterAction.UpdateRouteSearch(it)) },
                    onToggle = { viewModel.onEvent(ExpenseRegisterAction.ToggleRouteFilter(it)) },
                    onClear = { viewModel.onEvent(ExpenseRegisterAction.ClearRouteFilter) },
                    modifier = Modifier.weight(1f),
                )
            }
            Spacer(Modifier.height(8.dp))
            ChipFlowRow {
                FilterChip(
                    selected = state.selectedCategory == null,
                    onClick = { viewModel.onEvent(ExpenseRegisterAction.FilterByCategory(null)) },
                    label = { Text("All categories") },
                )
                ExpenseCategory.entries.forEach { category ->
                    FilterChip(
                        selected = state.selectedCategory == category,
                        onClick = { viewModel.onEvent(ExpenseRegisterAction.FilterByCategory(category)) },
                        label = { Text(category.displayName) },
                    )
                }
                FilterChip(
                    selected = state.selectedPaymentMode == null,
                    onClick = { viewModel.onEvent(ExpenseRegisterAction.FilterByPaymentMode(null)) },
                    label = { Text("All modes") },
                )
                PaymentMode.entries.forEach { mode ->
                    FilterChip(
                        selected = state.selectedPaymentMode == mode,
                        onClick = { viewModel.onEvent(ExpenseRegisterAction.FilterByPaymentMode(mode)) },
                        label = { Text(mode.displayName) },
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp)) {
                Cell("Date", 0.13f, bold = true); Cell("Voucher No.", 0.14f, bold = true); Cell("Category", 0.15f, bold = true)
                Cell("Paid To", 0.18f, bold = true); Cell("Route", 0.14f, bold = true); Cell("Mode", 0.1f, bold = true)
                Cell("Amount", 0.16f, TextAlign.End, true)
            }
            HorizontalDivider()
            if (state.rows.isEmpty()) {
                Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Text("No expenses found", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            } else {
                LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
                    items(state.rows, key = { it.id }) { row ->
                        Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 10.dp)) {
                            Cell(RegisterDateUtils.formatDate(row.timestamp), 0.13f)
                            Cell(row.expenseNumber, 0.14f)
                            Cell(row.category.displayName, 0.15f)
                            Cell(row.paidTo ?: "—", 0.18f)
                            Cell(routeLabelOf(row), 0.14f)
                            Cell(row.paymentMode.displayName, 0.1f)
                            Cell("₹%.2f".format(row.amount), 0.16f, TextAlign.End, true)
                        }
                        HorizontalDivider(thickness = 0.5.dp)
                    }
                }
            }
            HorizontalDivider()
            Column(Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant).padding(8.dp)) {
                Text("Total: ₹%.2f (${state.rows.size} expenses)".format(state.total), fontWeight = FontWeight.Bold)
                Breakdown("By category", state.byCategory.map { it.first.displayName to it.second })
                Breakdown("By route", state.byRoute)
                Breakdown("By operator", state.byOperator)
            }
        }
    }
}

@Composable
private fun Breakdown(title: String, entries: List<Pair<String, Double>>) {
    if (entries.isEmpty()) return
    Text(
        "$title: " + entries.joinToString(" · ") { (name, amount) -> name + " ₹%.2f".format(amount) },
        style = MaterialTheme.typography.bodySmall,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
    )
}

@Composable
private fun RowScope.Cell(text: String, weight: Float, align: TextAlign = TextAlign.Start, bold: Boolean = false) {
    Text(
        text,
        Modifier.weight(weight),
        style = if (bold) MaterialTheme.typography.labelMedium else MaterialTheme.typography.bodySmall,
        fontWeight = if (bold) FontWeight.SemiBold else null,
        textAlign = align,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
