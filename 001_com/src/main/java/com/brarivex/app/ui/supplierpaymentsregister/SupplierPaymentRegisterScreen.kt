/*
 * Shows supplier payment vouchers: a title with export, a date range, a supplier multi-select,
 * payment mode chips, a weighted table of payments, and a footer with the count and the total. The
 * layout reads from the view model's state flow. Each control sends a
 * SupplierPaymentRegisterAction through a handler remembered per view model, and the effect flow
 * is collected into a snackbar while the screen is composed. The header row and SupplierPaymentRow
 * share column weights through this file's Cell, which adds no gap between cells.
 */
package com.brarivex.app.ui.supplierpaymentsregister

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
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
import com.brarivex.app.database.entity.SupplierPaymentWithDetails
import com.brarivex.app.ui.common.ChipFlowRow
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.ExportDropdownButton
import com.brarivex.app.ui.common.MultiSelectDropdownField
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.ReportColumn
import org.koin.compose.viewmodel.koinViewModel

/** Supplier payments register: payment vouchers over a date range, by mode and supplier, with export. */
@Composable
fun SupplierPaymentRegisterScreen(viewModel: SupplierPaymentRegisterViewModel = koinViewModel()) {
    // state is read for the layout, while the holder itself is handed to
    // SupplierPaymentItemContent below.
    val stateHolder = viewModel.state.collectAsStateWithLifecycle()
    val state by stateHolder
    // remember keeps a single SnackbarHostState across recompositions, so the collector and the
    // SnackbarHost always share the same instance.
    val snackbarHostState = remember { SnackbarHostState() }
    // LaunchedEffect(Unit) starts one collector when the screen enters composition and cancels it
    // when the screen leaves. Recomposition does not restart it, so an effect is shown only once.
    LaunchedEffect(Unit) { viewModel.effect.collect(SupplierPaymentEffectCollector(snackbarHostState)) }
    // Keyed on viewModel, so one handler serves every control until the view model instance
    // changes.
    val onEvent = remember(viewModel) { SupplierPaymentActionHandler(viewModel) }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        ReportColumn(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("Supplier Payments", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                ExportDropdownButton(onExport = { onEvent(SupplierPaymentRegisterAction.Export(it)) })
            }
            Spacer(Modifier.height(12.dp))
            // Each date field sends one action for typed text and another for a picked date. The
            // supplier filter lists state.filteredSuppliers and returns search text, toggles and
            // clears as separate actions.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                DateInputField(
                    rawText = state.fromDateText,
                    onRawTextChange = { onEvent(SupplierPaymentRegisterAction.UpdateFromDateText(it)) },
                    epochMillis = state.fromDate,
                    onDatePicked = { onEvent(SupplierPaymentRegisterAction.PickFromDate(it)) },
                    label = "From",
                    modifier = Modifier.weight(1f),
                )
                DateInputField(
                    rawText = state.toDateText,
                    onRawTextChange = { onEvent(SupplierPaymentRegisterAction.UpdateToDateText(it)) },
                    epochMillis = state.toDate,
                    onDatePicked = { onEvent(SupplierPaymentRegisterAction.PickToDate(it)) },
                    label = "To",
                    modifier = Modifier.weight(1f),
                )
                MultiSelectDropdownField(
                    label = "Supplier",
                    options = state.filteredSuppliers,
                    selected = state.selectedSuppliers,
                    searchQuery = state.supplierSearchQuery,
                    onSearchQueryChange = { onEvent(SupplierPaymentRegisterAction.UpdateSupplierSearch(it)) },
                    onToggle = { onEvent(SupplierPaymentRegisterAction.ToggleSupplierFilter(it)) },
                    onClear = { onEvent(SupplierPaymentRegisterAction.ClearSupplierFilter) },
                    modifier = Modifier.weight(1f),
                )
            }
            Spacer(Modifier.height(8.dp))
            // The All chip matches a null selectedPaymentMode and sends FilterByPaymentMode(null).
            // Its label is a shared composable lambda taken from
            // SupplierPaymentRegisterScreenSingletons.
            ChipFlowRow {
                FilterChip(
                    selected = state.selectedPaymentMode == null,
                    onClick = { onEvent(SupplierPaymentRegisterAction.FilterByPaymentMode(null)) },
                    label = SupplierPaymentRegisterScreenSingletons.allLabel,
                )
                // One chip per PaymentMode entry, labelled with displayName. Because the selection
                // is either null or a single mode, exactly one chip appears selected.
                PaymentMode.entries.forEach { mode ->
                    FilterChip(
                        selected = state.selectedPaymentMode == mode,
                        onClick = { onEvent(SupplierPaymentRegisterAction.FilterByPaymentMode(mode)) },
                        label = { Text(mode.displayName) },
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp)) {
                // Weights add up to 1.0 (0.15 + 0.17 + 0.28 + 0.12 + 0.13 + 0.15) and must match
                // SupplierPaymentRow. Amount is right-aligned to line up with the right-aligned
                // values below.
                Cell("Date", 0.15f, bold = true); Cell("Voucher No.", 0.17f, bold = true); Cell("Supplier", 0.28f, bold = true)
                Cell("Mode", 0.12f, bold = true); Cell("Reference", 0.13f, bold = true); Cell("Amount", 0.15f, TextAlign.End, true)
            }
            HorizontalDivider()
            // The empty message takes the list's weight(1f), so the totals footer stays at the
            // bottom.
            if (state.rows.isEmpty()) {
                Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Text("No supplier payments found", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            } else {
                // rowContent is built once from the rows, the view model and the state holder,
                // then called for each index.
                val rowContent = SupplierPaymentItemContent(state.rows, viewModel, stateHolder)
                LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
                    // Rows are keyed by id, so item state follows a voucher rather than a position
                    // when the list changes.
                    items(state.rows.size, key = { state.rows[it].id }) { rowContent(this, it) }
                }
            }
            HorizontalDivider()
            // The footer sits outside the lazy list on a surfaceVariant band, so the count and the
            // total stay visible while the rows scroll.
            Row(
                Modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surfaceVariant).padding(horizontal = 8.dp, vertical = 10.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
            ) {
                Text("${state.rows.size} payments", style = MaterialTheme.typography.labelMedium)
                // "%.2f" rounds to two decimals, so 1234.5 shows "Total: ₹1234.50". String.format
                // uses the default locale, so the decimal separator follows the device settings.
                Text("Total: ₹%.2f".format(state.totalAmount), fontWeight = FontWeight.Bold)
            }
        }
    }
}

/** One payment voucher; highlighted when selected, with its remarks under it. */
@Composable
internal fun SupplierPaymentRow(row: SupplierPaymentWithDetails, selected: Boolean, onSelect: () -> Unit) {
    // A selected row is tinted with primaryContainer at 40% alpha. clickable comes before padding,
    // so the whole padded row takes the tap.
    Row(
        Modifier
            .fillMaxWidth()
            .background(if (selected) MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.4f) else MaterialTheme.colorScheme.surface)
            .clickable(onClick = onSelect)
            .padding(horizontal = 8.dp, vertical = 10.dp),
    ) {
        Cell(RegisterDateUtils.formatDate(row.date), 0.15f)
        Cell(row.voucherNo, 0.17f)
        Cell(row.supplierName, 0.28f)
        Cell(row.paymentMode.displayName, 0.12f)
        // A null reference shows a dash, so the column is never blank.
        Cell(row.referenceNo ?: "—", 0.13f)
        // The amount gets two decimals, so 250.0 shows "₹250.00", bold and right-aligned under the
        // Amount header.
        Cell("₹%.2f".format(row.amount), 0.15f, TextAlign.End, true)
    }
    // Remarks show only when the row is selected and the remarks are non-blank. orEmpty only
    // satisfies the nullable type after that check.
    if (selected && !row.remarks.isNullOrBlank()) {
        Text(row.remarks.orEmpty(), style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(start = 8.dp, bottom = 6.dp))
    }
}

/**
 * Cell extends RowScope to use weight. It cuts text to one line with an ellipsis, and bold
 * switches both the style and the weight for header cells.
 */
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
