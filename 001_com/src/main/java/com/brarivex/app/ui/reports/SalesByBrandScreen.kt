/*
 * Renders a sales-by-brand report: a title with an export menu, two date fields that set the
 * period, a column header, a scrolling list with one row per brand, and a totals row. The screen
 * keeps no report data of its own. It draws whatever state the view model publishes and passes
 * every user input back through onEvent as a SalesByBrandAction. One-shot effects from the view
 * model appear as snackbar messages. The header, brand rows and totals row all use the same column
 * weights, so their cells line up.
 */
package com.brarivex.app.ui.reports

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
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.ExportDropdownButton
import org.koin.compose.viewmodel.koinViewModel

/**
 * These weights are shared by the header, every brand row and the totals row. One brand, one count
 * and three money columns add up to 0.99. Row weights are relative, so the brand column gets
 * 0.34/0.99, about 34% of the width.
 */
private val brandWeight = 0.34f
private val countWeight = 0.14f
private val moneyWeight = 0.17f

@Composable
fun SalesByBrandScreen(viewModel: SalesByBrandViewModel = koinViewModel()) {
    // Collection pauses while the lifecycle is below STARTED, and each new state recomposes the
    // screen.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Remembered so the same host, with any queued snackbar, survives recomposition.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, this collects once for the life of the screen. showSnackbar suspends, so each
    // later effect waits until the current snackbar is gone.
    LaunchedEffect(Unit) {
        viewModel.effect.collect { effect ->
            snackbarHostState.showSnackbar(
                when (effect) { is SalesByBrandEffect.ShowSnackbar -> effect.message },
            )
        }
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        Column(modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("Sales by Brand", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                // The chosen export option is sent unchanged inside the Export action, so the view
                // model handles all export work.
                ExportDropdownButton { viewModel.onEvent(SalesByBrandAction.Export(it)) }
            }
            Spacer(Modifier.height(12.dp))
            Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                // Each date field gets both the raw typed text and the parsed epoch millis. Typing
                // and picking are sent as separate actions, so the view model owns the parsing and
                // decides the stored date.
                DateInputField(
                    rawText = state.fromDateText,
                    onRawTextChange = { viewModel.onEvent(SalesByBrandAction.UpdateFromDateText(it)) },
                    epochMillis = state.fromDate,
                    onDatePicked = { viewModel.onEvent(SalesByBrandAction.PickFromDate(it)) },
                    label = "From",
                    modifier = Modifier.weight(1f),
                )
                DateInputField(
                    rawText = state.toDateText,
                    onRawTextChange = { viewModel.onEvent(SalesByBrandAction.UpdateToDateText(it)) },
                    epochMillis = state.toDate,
                    onDatePicked = { viewModel.onEvent(SalesByBrandAction.PickToDate(it)) },
                    label = "To",
                    modifier = Modifier.weight(1f),
                )
            }
            Spacer(Modifier.height(16.dp))
            BrandSalesHeader()
            HorizontalDivider()
            // With no rows, only the message is shown and the totals row is left out, so an empty
            // period shows no zero totals.
            if (state.rows.isEmpty()) {
                Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("No sales in this period", style = MaterialTheme.typography.bodyLarge, color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            } else {
                // weight(1f) gives the list the Column's leftover height. This keeps the divider
                // and totals row fixed below it instead of scrolling away.
                LazyColumn(modifier = Modifier.weight(1f)) {
                    // Lazy keys must be unique, so each brandName may appear only once in
                    // state.rows.
                    items(state.rows, key = { it.brandName }) { row -> BrandSalesRowView(row) }
                }
                HorizontalDivider()
                BrandSalesTotalsRow(state.totalTaxable, state.totalTax, state.totalNet)
            }
        }
    }
}

@Composable
private fun BrandSalesHeader() {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
        HeaderCell("Brand", brandWeight, TextAlign.Start)
        HeaderCell("Invoices", countWeight, TextAlign.End)
        HeaderCell("Taxable", moneyWeight, TextAlign.End)
        HeaderCell("Tax", moneyWeight, TextAlign.End)
        HeaderCell("Net Total", moneyWeight, TextAlign.End)
    }
}

@Composable
private fun RowScope.HeaderCell(text: String, weight: Float, align: TextAlign) {
    Text(text, modifier = Modifier.weight(weight), style = MaterialTheme.typography.labelMedium, fontWeight = FontWeight.SemiBold, textAlign = align)
}

@Composable
internal fun BrandSalesRowView(row: BrandSalesRow) {
    Row(modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
        Text(
            row.brandName,
            modifier = Modifier.weight(brandWeight),
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Medium,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
        Text(row.invoiceCount.toString(), modifier = Modifier.weight(countWeight), style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.End)
        MoneyCell(row.netTaxable)
        MoneyCell(row.netTax)
        // Uses the same money format as MoneyCell but larger and semibold so the net figure stands
        // out. For example, 1234.5 becomes "₹1234.50".
        Text("₹" + "%.2f".format(row.netTotal), modifier = Modifier.weight(moneyWeight), style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.End)
    }
}

@Composable
private fun RowScope.MoneyCell(value: Double) {
    // String.format rounds to two decimals with no grouping and uses the default locale, so
    // 1234567.891 becomes "₹1234567.89", and some locales print a comma as the decimal mark.
    Text("₹" + "%.2f".format(value), modifier = Modifier.weight(moneyWeight), style = MaterialTheme.typography.bodySmall, textAlign = TextAlign.End)
}

@Composable
private fun BrandSalesTotalsRow(taxable: Double, tax: Double, net: Double) {
    // The surfaceVariant background sets the totals apart from the brand rows above.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(horizontal = 8.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text("TOTAL", modifier = Modifier.weight(brandWeight), style = MaterialTheme.typography.labelLarge, fontWeight = FontWeight.Bold)
        // An empty slot with the invoice column's weight keeps the three money totals under their
        // columns; no invoice count total is shown.
        Spacer(Modifier.weight(countWeight))
        Text("₹" + "%.2f".format(taxable), modifier = Modifier.weight(moneyWeight), style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Bold, textAlign = TextAlign.End)
        Text("₹" + "%.2f".format(tax), modifier = Modifier.weight(moneyWeight), style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Bold, textAlign = TextAlign.End)
        Text("₹" + "%.2f".format(net), modifier = Modifier.weight(moneyWeight), style = MaterialTheme.typography.bodyMedium, fontWeight = FontWeight.Bold, textAlign = TextAlign.End)
    }
}
