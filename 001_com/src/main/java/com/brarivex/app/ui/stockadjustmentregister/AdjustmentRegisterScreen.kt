/*
 * Shows the stock adjustment register: a title with an export menu, a date range, an item
 * multi-select, reason chips, a weighted table of adjustments and a row count. The layout reads
 * from the view model's state flow. Every control sends an AdjustmentRegisterAction through one
 * handler that is remembered per view model, and one-off effects go to the snackbar through
 * AdjustmentRegisterEffectCollector. The header row and each AdjustmentRow get their column widths
 * from the private Cell helper, so the columns line up only while both sides use the same weights.
 */
package com.brarivex.app.ui.stockadjustmentregister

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.contracts.enums.StockAdjustmentReason
import com.brarivex.app.database.entity.AdjustmentWithDetails
import com.brarivex.app.ui.common.ChipFlowRow
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.ExportDropdownButton
import com.brarivex.app.ui.common.MultiSelectDropdownField
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.ReportColumn
import com.brarivex.app.ui.common.displayLabel
import org.koin.compose.viewmodel.koinViewModel

/** Stock adjustments register: adjustments over a date range, by reason and item, with export. */
@Composable
fun AdjustmentRegisterScreen(viewModel: AdjustmentRegisterViewModel = koinViewModel()) {
    // The State holder is kept as well as the delegated value, because stateHolder is passed on to
    // AdjustmentItemContent below while state is read directly for the layout.
    val stateHolder = viewModel.state.collectAsStateWithLifecycle()
    val state by stateHolder
    // remember keeps one SnackbarHostState across recompositions, so queued snackbars survive
    // state changes.
    val snackbarHostState = remember { SnackbarHostState() }
    AdjustmentRegisterEffectCollector(viewModel.effect, snackbarHostState)
    // Keyed on viewModel, so the handler is rebuilt only when a different view model instance
    // arrives. Every control lambda below calls it.
    val onEvent = remember(viewModel) { AdjustmentRegisterEventHandler(viewModel) }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        ReportColumn(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
                Text("Stock Adjustments", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
                ExportDropdownButton(onExport = { onEvent(AdjustmentRegisterAction.Export(it)) })
            }
            Spacer(Modifier.height(12.dp))
            // Three equal-weight fields share this row. Each date field sends one action for typed
            // text and another for a picked date. The item filter shows state.filteredItems,
            // returns search text as UpdateItemSearch, and toggles or clears the ticked items.
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                DateInputField(
                    rawText = state.fromDateText,
                    onRawTextChange = { onEvent(AdjustmentRegisterAction.UpdateFromDateText(it)) },
                    epochMillis = state.fromDate,
                    onDatePicked = { onEvent(AdjustmentRegisterAction.PickFromDate(it)) },
                    label = "From",
                    modifier = Modifier.weight(1f),
                )
                DateInputField(
                    rawText = state.toDateText,
                    onRawTextChange = { onEvent(AdjustmentRegisterAction.UpdateToDateText(it)) },
                    epochMillis = state.toDate,
                    onDatePicked = { onEvent(AdjustmentRegisterAction.PickToDate(it)) },
                    label = "To",
                    modifier = Modifier.weight(1f),
                )
                MultiSelectDropdownField(
                    label = "Item",
                    options = state.filteredItems,
                    selected = state.selectedItems,
                    searchQuery = state.itemSearchQuery,
                    onSearchQueryChange = { onEvent(AdjustmentRegisterAction.UpdateItemSearch(it)) },
                    onToggle = { onEvent(AdjustmentRegisterAction.ToggleItemFilter(it)) },
                    onClear = { onEvent(AdjustmentRegisterAction.ClearItemFilter) },
                    modifier = Modifier.weight(1f),
                )
            }
            Spacer(Modifier.height(8.dp))
            // The All chip is selected when selectedReason is null and sends FilterByReason(null).
            // Each enum entry then gets its own chip, so exactly one chip is shown as selected at
            // a time.
            ChipFlowRow {
                FilterChip(
                    selected = state.selectedReason == null,
                    onClick = { onEvent(AdjustmentRegisterAction.FilterByReason(null)) },
                    label = { AllLabel() },
                )
                StockAdjustmentReason.entries.forEach { reason ->
                    FilterChip(
                        selected = state.selectedReason == reason,
                        onClick = { onEvent(AdjustmentRegisterAction.FilterByReason(reason)) },
                        label = { Text(reason.displayLabel()) },
                    )
                }
            }
            Spacer(Modifier.height(8.dp))
            Row(Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp)) {
                // Header weights add up to 1.0 (0.13 + 0.13 + 0.24 + 0.12 + 0.1 + 0.16 + 0.12).
                // They must match the weights in AdjustmentRow, or the header and data columns
                // drift apart.
                Cell("Date", 0.13f, bold = true); Cell("Adj. No.", 0.13f, bold = true); Cell("Item", 0.24f, bold = true)
                Cell("Batch", 0.12f, bold = true); Cell("Qty", 0.1f, TextAlign.End, true); Cell("Reason", 0.16f, bold = true)
                Cell("By", 0.12f, bold = true)
            }
            HorizontalDivider()
            // The empty message takes weight(1f) just as the list does, so the count footer stays
            // at the bottom in both cases.
            if (state.rows.isEmpty()) {
                Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    Text("No stock adjustments found", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
            } else {
                // rowContent is built from the rows, the view model and the state holder, then
                // invoked for each index inside the lazy list.
                val rowContent = AdjustmentItemContent(state.rows, viewModel, stateHolder)
                LazyColumn(Modifier.weight(1f).fillMaxWidth()) {
                    // Items are addressed by index, but each is keyed by its row id. This way
                    // Compose ties item state to an adjustment rather than to a position when the
                    // rows change.
                    items(
                        state.rows.size,
                        key = { state.rows[it].id },
                        contentType = ItemContentTypeLookup(DefaultItemKey, state.rows),
                    ) { rowContent(this, it) }
                }
            }
            HorizontalDivider()
            // The footer counts the entries in state.rows, the same list the table shows.
            Text(
                "${state.rows.size} adjustments",
                style = MaterialTheme.typography.labelMedium,
                modifier = Modifier.padding(8.dp),
            )
        }
    }
}

/** One adjustment; the quantity is signed (negative for stock out) and the note shows when selected. */
@Composable
internal fun AdjustmentRow(row: AdjustmentWithDetails, isSelected: Boolean, onClick: () -> Unit) {
    // A selected row is tinted with primaryContainer at 40% alpha. clickable comes before padding,
    // so the padded area also responds to taps.
    Row(
        Modifier
            .fillMaxWidth()
            .background(if (isSelected) MaterialTheme.colorScheme.primaryContainer.copy(alpha = 0.4f) else MaterialTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .padding(horizontal = 8.dp, vertical = 10.dp),
    ) {
        Cell(RegisterDateUtils.formatDate(row.timestamp), 0.13f)
        Cell(row.adjustmentNumber, 0.13f)
        Cell(row.itemName, 0.24f)
        Cell(row.batchNumber, 0.12f)
        // A positive delta gets an explicit plus sign, so 5 shows "+5". Zero and negative values
        // use toString, so 0 shows "0" and -3 shows "-3".
        Cell(if (row.deltaBase > 0) "+${row.deltaBase}" else row.deltaBase.toString(), 0.1f, TextAlign.End, true)
        Cell(row.reason.displayLabel(), 0.16f)
        Cell(row.employeeName, 0.12f)
    }
    // Notes appear under the row only while it is selected and the notes are non-blank. orEmpty
    // just satisfies the nullable type after that check.
    if (isSelected && !row.notes.isNullOrBlank()) {
        Text(row.notes.orEmpty(), style = MaterialTheme.typography.bodySmall, modifier = Modifier.padding(start = 8.dp, bottom = 6.dp))
    }
}

/**
 * Cell extends RowScope so it can use weight. It always cuts text to one line with an ellipsis.
 * The bold flag switches both the style and the font weight for header cells, and the 6 dp end
 * padding keeps neighbouring cells apart.
 */
@Composable
private fun RowScope.Cell(text: String, weight: Float, align: TextAlign = TextAlign.Start, bold: Boolean = false) {
    Text(
        text,
        Modifier.weight(weight).padding(end = 6.dp),
        style = if (bold) MaterialTheme.typography.labelMedium else MaterialTheme.typography.bodySmall,
        fontWeight = if (bold) FontWeight.SemiBold else null,
        textAlign = align,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}
