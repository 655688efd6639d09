/*
 * Renders a stock statement report with a title and export menu, date-range and filter inputs, a
 * sortable column header, a lazily built list of item rows and a footer showing the row count.
 * Data flows one way: the screen redraws from StockStatementViewModel.state, and each user input
 * goes back as a StockStatementAction through viewModel.onEvent. One-off messages arrive on
 * viewModel.effect and are shown through a SnackbarHostState that the Scaffold hosts. The header
 * and each row read the same W_ weight constants, so their cells line up in columns.
 */
package com.brarivex.app.ui.stockstatement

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
import com.brarivex.app.repository.StockStatementRow
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.ExportDropdownButton
import com.brarivex.app.ui.common.ReportColumn
import com.brarivex.app.ui.common.SortableHeaderCell
import org.koin.compose.viewmodel.koinViewModel

/**
 * Column weights shared by the header and every row. They add up to 1.00 (0.32 + 0.16 + 4 × 0.13),
 * so each one reads directly as a share of the padded row width; for example, the item name gets
 * 32%.
 */
private const val W_NAME = 0.32F
private const val W_OPENING = 0.16F
private const val W_INWARD = 0.13F
private const val W_SALES = 0.13F
private const val W_ADJUSTMENTS = 0.13F
private const val W_CLOSING = 0.13F

@Composable
fun StockStatementScreen(
    viewModel: StockStatementViewModel = koinViewModel(),
) {
    // Collects the state flow only while the lifecycle is at least STARTED, and recomposes on each
    // new value.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // remember keeps one host across recompositions, so a snackbar that is already showing is not
    // dropped when state changes.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, so this runs once while the screen is in composition and is cancelled when it
    // leaves. showSnackbar suspends until the snackbar is dismissed, so the collector does not
    // take the next effect until then.
    LaunchedEffect(Unit) {
        viewModel.effect.collect { effect ->
            when (effect) {
                is StockStatementEffect.ShowSnackbar ->
                    snackbarHostState.showSnackbar(effect.message)
            }
        }
    }

    // The Scaffold's inner padding is applied first, then a fixed 16dp margin around the report.
    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        ReportColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "Stock Statement",
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                )
                // The value the menu passes to onExport is wrapped unchanged in an Export action,
                // and the view model handles the export.
                ExportDropdownButton(
                    onExport = { viewModel.onEvent(StockStatementAction.Export(it)) },
                )
            }

            Spacer(Modifier.height(12.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Typed text and picker choices reach the view model as separate actions
                // (UpdateFromDateText and PickFromDate). The field shows state.fromDateText and
                // state.fromDate as the view model sets them.
                DateInputField(
                    rawText = state.fromDateText,
                    onRawTextChange = { viewModel.onEvent(StockStatementAction.UpdateFromDateText(it)) },
                    epochMillis = state.fromDate,
                    onDatePicked = { viewModel.onEvent(StockStatementAction.PickFromDate(it)) },
                    label = "From",
                    modifier = Modifier.weight(1f),
                )
                DateInputField(
                    rawText = state.toDateText,
                    onRawTextChange = { viewModel.onEvent(StockStatementAction.UpdateToDateText(it)) },
                    epochMillis = state.toDate,
                    onDatePicked = { viewModel.onEvent(StockStatementAction.PickToDate(it)) },
                    label = "To",
                    modifier = Modifier.weight(1f),
                )
                // Each keystroke sends UpdateSearch. The screen does no filtering itself and only
                // draws whatever state.rows holds.
                DistroTextField(
                    value = state.searchQuery,
                    onValueChange = { viewModel.onEvent(StockStatementAction.UpdateSearch(it)) },
                    label = { Text("Filter items") },
                    singleLine = true,
                    modifier = Modifier.weight(1f),
                )
            }

            Spacer(Modifier.height(12.dp))

            // The header needs the view model so its cells can send ToggleSort.
            StatementTableHeader(state, viewModel)
            HorizontalDivider()

            // Both branches use weight(1f), so the placeholder or the list takes the leftover
            // height and keeps the footer at the bottom.
            if (state.rows.isEmpty()) {
                // Centered placeholder shown when there are no rows.
                Box(
                    modifier = Modifier
                        .weight(1f)
                        .fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "No items found",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            } else {
                LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    // Keying by itemId keeps each row's identity when sorting or filtering
                    // reorders the list. LazyColumn throws if two rows share an itemId.
                    items(state.rows, key = { it.itemId }) { row ->
                        StatementRow(row)
                    }
                }
            }

            HorizontalDivider()
            // The footer counts state.rows, which is the list currently shown after any filtering.
            StatementTableFooter(state)
        }
    }
}

/**
 * A cell is marked active only when state.sortField equals its own field, and all cells receive
 * the same state.sortDirection. A click sends ToggleSort with that cell's field, and the view
 * model decides the new field and direction. Numeric headers are end-aligned to match the values
 * below them.
 */
@Composable
private fun StatementTableHeader(
    state: StockStatementUiState,
    viewModel: StockStatementViewModel,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        SortableHeaderCell(
            label = "Item",
            isActive = state.sortField == StockStatementSortField.NAME,
            direction = state.sortDirection,
            onClick = { viewModel.onEvent(StockStatementAction.ToggleSort(StockStatementSortField.NAME)) },
            modifier = Modifier.weight(W_NAME),
        )
        SortableHeaderCell(
            label = "Opening",
            isActive = state.sortField == StockStatementSortField.OPENING,
            direction = state.sortDirection,
            onClick = { viewModel.onEvent(StockStatementAction.ToggleSort(StockStatementSortField.OPENING)) },
            modifier = Modifier.weight(W_OPENING),
            textAlign = TextAlign.End,
        )
        SortableHeaderCell(
            label = "Inward",
            isActive = state.sortField == StockStatementSortField.INWARD,
            direction = state.sortDirection,
            onClick = { viewModel.onEvent(StockStatementAction.ToggleSort(StockStatementSortField.INWARD)) },
            modifier = Modifier.weight(W_INWARD),
            textAlign = TextAlign.End,
        )
        SortableHeaderCell(
            label = "Sales",
            isActive = state.sortField == StockStatementSortField.SALES,
            direction = state.sortDirection,
            onClick = { viewModel.onEvent(StockStatementAction.ToggleSort(StockStatementSortField.SALES)) },
            modifier = Modifier.weight(W_SALES),
            textAlign = TextAlign.End,
        )
        SortableHeaderCell(
            label = "Adjustments",
            isActive = state.sortField == StockStatementSortField.ADJUSTMENTS,
            direction = state.sortDirection,
            onClick = { viewModel.onEvent(StockStatementAction.ToggleSort(StockStatementSortField.ADJUSTMENTS)) },
            modifier = Modifier.weight(W_ADJUSTMENTS),
            textAlign = TextAlign.End,
        )
        SortableHeaderCell(
            label = "Closing",
            isActive = state.sortField == StockStatementSortField.CLOSING,
            direction = state.sortDirection,
            onClick = { viewModel.onEvent(StockStatementAction.ToggleSort(StockStatementSortField.CLOSING)) },
            modifier = Modifier.weight(W_CLOSING),
            textAlign = TextAlign.End,
        )
    }
}

/**
 * Each quantity is turned into text by row.formatBase. Weights match the header, so a value sits
 * under its column title.
 */
@Composable
private fun StatementRow(row: StockStatementRow) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CellText(
            text = row.itemName,
            weight = W_NAME,
            fontWeight = FontWeight.Medium,
        )
        CellText(
            text = row.formatBase(row.openingStockBase),
            weight = W_OPENING,
            textAlign = TextAlign.End,
        )
        CellText(
            text = row.formatBase(row.netInwardBase),
            weight = W_INWARD,
            textAlign = TextAlign.End,
        )
        CellText(
            text = row.formatBase(row.netSalesBase),
            weight = W_SALES,
            textAlign = TextAlign.End,
        )
        // Adjustments are color-coded by sign
        val adjColor = when {
            // The colour is picked by sign: for example, -5 uses colorScheme.error, 5 uses primary
            // and 0 uses onSurface.
            row.adjustmentNetBase < 0 -> MaterialTheme.colorScheme.error
            row.adjustmentNetBase > 0 -> MaterialTheme.colorScheme.primary
            else -> MaterialTheme.colorScheme.onSurface
        }
        // This is written out instead of using CellText because CellText has no colour parameter.
        // Its style, overflow and line limit copy CellText so that this cell looks like the
        // others.
        Text(
            text = row.formatBase(row.adjustmentNetBase),
            modifier = Modifier.weight(W_ADJUSTMENTS),
            color = adjColor,
            textAlign = TextAlign.End,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = MaterialTheme.typography.bodySmall,
        )
        // Closing stock is set in SemiBold so that the resulting balance stands out from the
        // movements before it.
        CellText(
            text = row.formatBase(row.closingStockBase),
            weight = W_CLOSING,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
        )
    }
}

/**
 * Defined on RowScope so that Modifier.weight is available, which means it can only be called
 * inside a Row. A null fontWeight keeps the weight from bodySmall. Text is held to one ellipsized
 * line so that long item names cannot wrap and make rows uneven.
 */
@Composable
private fun RowScope.CellText(
    text: String,
    weight: Float,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign = TextAlign.Start,
) {
    Text(
        text = text,
        modifier = Modifier.weight(weight),
        style = MaterialTheme.typography.bodySmall,
        fontWeight = fontWeight,
        textAlign = textAlign,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

/**
 * Shows only the row count, with the plural picked by size: 1 gives "1 item", while 0 or 3 gives
 * "0 items" or "3 items". The tinted background is surfaceVariant at 40% alpha.
 */
@Composable
private fun StatementTableFooter(state: StockStatementUiState) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f))
            .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = "Totals — ${state.rows.size} item${if (state.rows.size == 1) "" else "s"}",
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
        )
    }
}
