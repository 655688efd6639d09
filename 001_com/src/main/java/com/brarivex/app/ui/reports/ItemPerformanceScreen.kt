/*
 * Renders the item performance report as a Compose screen. It reads one state object from
 * ItemPerformanceViewModel and sends every user choice back through onEvent as an
 * ItemPerformanceAction, so filters, ranking, rows and totals all come from the view model. The
 * layout stacks a title with export, date and multi-select filters, direction and measure chips, a
 * no-sales toggle and a caption, then a ranked table with a totals row. Header, data rows and
 * totals share the same weight constants in the same order, and that is what keeps their columns
 * lined up. One-shot messages arrive on a separate effect flow and show as snackbars.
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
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
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.ExportDropdownButton
import com.brarivex.app.ui.common.MultiSelectDropdownField
import com.brarivex.app.ui.common.ReportColumn
import com.brarivex.app.utils.toFixed
import org.koin.compose.viewmodel.koinViewModel

// Column weights shared by the header, data rows and totals row.
private const val rankWeight = 0.05f
/**
 * The eight weights add up to 1.0 (0.05 + 0.24 + 0.14 + 0.09 + 0.13 + 0.13 + 0.12 + 0.1), so each
 * one reads as the column's share of the row width. Compose weights are relative, so raising one
 * narrows all the others instead of overflowing the row.
 */
private const val itemWeight = 0.24f
private const val qtyWeight = 0.14f
private const val customersWeight = 0.09f
private const val valueWeight = 0.13f
private const val marginWeight = 0.13f
private const val stockWeight = 0.12f
private const val coverWeight = 0.1f

/**
 * Holds no report state of its own apart from the snackbar host. Everything shown is read from
 * viewModel.state, and every control only emits actions, so the view model decides what the next
 * state looks like.
 */
@Composable
fun ItemPerformanceScreen(
    viewModel: ItemPerformanceViewModel = koinViewModel(),
) {
    // Collection pauses while the lifecycle is below STARTED. Each new state emitted after that
    // recomposes the screen with the latest filters and rows.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // remember keeps the same host across recompositions. Without it, a state change would create
    // a new host and drop any snackbar being shown.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, so the collector starts once when the screen enters composition and is
    // cancelled when it leaves. showSnackbar suspends until the snackbar is dismissed, so effects
    // are shown one at a time, in order.
    LaunchedEffect(Unit) {
        viewModel.effect.collect { effect ->
            when (effect) {
                is ItemPerformanceEffect.ShowSnackbar ->
                    snackbarHostState.showSnackbar(effect.message)
            }
        }
    }

    // Applies the Scaffold's inner padding first, so the extra 16dp sits inside the area left free
    // by the snackbar host.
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
                    "Item Performance",
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                )
                // The chosen export option goes straight into an Export action. The file itself is
                // produced by the view model, not by this screen.
                ExportDropdownButton { viewModel.onEvent(ItemPerformanceAction.Export(it)) }
            }
            Spacer(Modifier.height(12.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Each date field gets both the raw typed text and the parsed epoch millis. Typing
                // sends UpdateFromDateText while the picker sends PickFromDate, so the view model
                // has to keep the two in step.
                DateInputField(
                    rawText = state.fromDateText,
                    onRawTextChange = { viewModel.onEvent(ItemPerformanceAction.UpdateFromDateText(it)) },
                    epochMillis = state.fromDate,
                    onDatePicked = { viewModel.onEvent(ItemPerformanceAction.PickFromDate(it)) },
                    label = "From",
                    modifier = Modifier.weight(1f),
                )
                DateInputField(
                    rawText = state.toDateText,
                    onRawTextChange = { viewModel.onEvent(ItemPerformanceAction.UpdateToDateText(it)) },
                    epochMillis = state.toDate,
                    onDatePicked = { viewModel.onEvent(ItemPerformanceAction.PickToDate(it)) },
                    label = "To",
                    modifier = Modifier.weight(1f),
                )
                // Options come from the search-filtered list, but the selected set comes from
                // state, so narrowing the search does not drop earlier picks. onToggle sends the
                // whole new set: with {A} selected, toggling A sends {} and toggling B sends {A,
                // B}.
                MultiSelectDropdownField(
                    label = "Category",
                    options = state.filteredCategoryOptions,
                    selected = state.selectedCategories,
                    searchQuery = state.categorySearchQuery,
                    onSearchQueryChange = { viewModel.onEvent(ItemPerformanceAction.UpdateCategorySearch(it)) },
                    onToggle = { option ->
                        viewModel.onEvent(
                            ItemPerformanceAction.SetCategories(
                                if (option in state.selectedCategories) state.selectedCategories - option
                                else state.selectedCategories + option,
                            ),
                        )
                    },
                    onClear = { viewModel.onEvent(ItemPerformanceAction.SetCategories(emptySet())) },
                    modifier = Modifier.weight(1f),
                )
                // Works like the category field, with brand actions and brand state. Clearing
                // sends an empty set through SetBrands.
                MultiSelectDropdownField(
                    label = "Brand",
                    options = state.filteredBrandOptions,
                    selected = state.selectedBrands,
                    searchQuery = state.brandSearchQuery,
                    onSearchQueryChange = { viewModel.onEvent(ItemPerformanceAction.UpdateBrandSearch(it)) },
                    onToggle = { option ->
                        viewModel.onEvent(
                            ItemPerformanceAction.SetBrands(
                                if (option in state.selectedBrands) state.selectedBrands - option
                                else state.selectedBrands + option,
                            ),
                        )
                    },
                    onClear = { viewModel.onEvent(ItemPerformanceAction.SetBrands(emptySet())) },
                    modifier = Modifier.weight(1f),
                )
            }
            Spacer(Modifier.height(12.dp))

            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Draws one chip per enum entry, in declaration order. A chip is selected only
                // when its entry equals state.direction, so exactly one shows as active.
                ItemPerformanceDirection.entries.forEach { direction ->
                    FilterChip(
                        selected = state.direction == direction,
                        onClick = { viewModel.onEvent(ItemPerformanceAction.SelectDirection(direction)) },
                        label = { Text(direction.label) },
                    )
                }
                Spacer(Modifier.width(16.dp))
                Text(
                    "Rank by",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // Same pattern for the ranking measure. The chosen measure also picks the caption
                // text further down.
                ItemPerformanceMeasure.entries.forEach { measure ->
                    FilterChip(
                        selected = state.measure == measure,
                        onClick = { viewModel.onEvent(ItemPerformanceAction.SelectMeasure(measure)) },
                        label = { Text(measure.label) },
                    )
                }
                // The weighted spacer takes up the leftover width and pushes the no-sales chip to
                // the far right of the row.
                Spacer(Modifier.weight(1f))
                // Limits the table to items without sales in the selected range.
                FilterChip(
                    selected = state.noSalesOnly,
                    onClick = { viewModel.onEvent(ItemPerformanceAction.SetNoSalesOnly(!state.noSalesOnly)) },
                    label = { Text("No sales (${state.noSalesCount})") },
                )
            }
            Spacer(Modifier.height(8.dp))

            // The caption explains how the active measure should be read, so it changes whenever
            // the measure chip changes.
            ItemPerformanceCaption(measure = state.measure)
            Spacer(Modifier.height(8.dp))

            ItemPerformanceHeader()
            HorizontalDivider()
            // The empty message depends on the no-sales filter: with it on, no rows means no item
            // went unsold in the range.
            if (state.rows.isEmpty()) {
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        if (state.noSalesOnly) "Every item sold something in this period"
                        else "No items match these filters",
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        style = MaterialTheme.typography.bodyLarge,
                    )
                }
            } else {
                // Rank is index + 1, taken from the item's position in state.rows. The order
                // therefore comes entirely from the view model's sorting, and the first row is
                // ranked 1.
                LazyColumn(modifier = Modifier.weight(1f)) {
                    itemsIndexed(state.rows) { index, row ->
                        ItemPerformanceRowView(row = row, rank = index + 1)
                    }
                }
                HorizontalDivider()
                // The totals row appears only when there are rows. Its figures are read from state
                // rather than added up from the visible rows here.
                ItemPerformanceTotalsRow(
                    value = state.totalValue,
                    margin = state.totalMargin,
                )
            }
        }
    }
}

@Composable
private fun ItemPerformanceCaption(measure: ItemPerformanceMeasure) {
    // Picks the caption for the active measure. The else branch covers every measure other than
    // QUANTITY and DAYS_OF_COVER.
    val text = when (measure) {
        ItemPerformanceMeasure.QUANTITY ->
            "Quantities are compared in base units across different pack sizes — filter by category or brand to compare like with like. Stock now is today's, not the end of the range."
        ItemPerformanceMeasure.DAYS_OF_COVER ->
            "Days of cover is stock now ÷ the rate of sale over this range — a trailing average, so a festival spike inflates it. Items with no sales have no rate and are listed last."
        else ->
            "Sales are net of returns. Stock now is today's figure, not the end of the range."
    }
    Text(
        text = text,
        style = MaterialTheme.typography.bodySmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
    )
}

@Composable
private fun ItemPerformanceHeader() {
    // Uses the same 8dp horizontal padding as the data and totals rows, so the weighted columns
    // start at the same x position.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        HeaderCell("#", rankWeight, TextAlign.Start)
        HeaderCell("Item", itemWeight, TextAlign.Start)
        HeaderCell("Qty sold", qtyWeight, TextAlign.End)
        HeaderCell("Customers", customersWeight, TextAlign.End)
        HeaderCell("Net value", valueWeight, TextAlign.End)
        HeaderCell("Margin", marginWeight, TextAlign.End)
        HeaderCell("Stock now", stockWeight, TextAlign.End)
        HeaderCell("Days of cover", coverWeight, TextAlign.End)
    }
}

@Composable
private fun RowScope.HeaderCell(text: String, weight: Float, align: TextAlign) {
    Text(
        text,
        modifier = Modifier.weight(weight),
        textAlign = align,
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.SemiBold,
    )
}

@Composable
private fun ItemPerformanceRowView(row: ItemPerformanceRow, rank: Int) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = rank.toString(),
            modifier = Modifier.weight(rankWeight),
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
        Column(modifier = Modifier.weight(itemWeight)) {
            Text(
                row.itemName,
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
            )
            // Builds a second line from whichever parts exist, joined with " · ". A brand "Acme"
            // on a new item gives "Acme · New this period". No brand and not new gives an empty
            // string, and then no second line is drawn.
            val subtitle = listOfNotNull(
                row.brandName,
                if (row.isNewInRange) "New this period" else null,
            ).joinToString(" · ")
            if (subtitle.isNotEmpty()) {
                Text(
                    subtitle,
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
        Text(
            text = row.qtySoldLabel,
            modifier = Modifier.weight(qtyWeight),
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.End,
        )
        Text(
            text = row.customerCount.toString(),
            modifier = Modifier.weight(customersWeight),
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.End,
        )
        // Shows the value with two decimals after the rupee sign; for example, 1234.5 becomes
        // "₹1234.50" if toFixed pads to the requested places.
        Text(
            text = "₹" + toFixed(row.netValue, 2),
            modifier = Modifier.weight(valueWeight),
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
        )
        Column(modifier = Modifier.weight(marginWeight)) {
            Text(
                text = "₹" + toFixed(row.margin, 2),
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.bodySmall,
                textAlign = TextAlign.End,
            )
            // Copying the property into a local val lets the null check smart-cast it. The
            // percentage line is left out entirely when there is no percentage.
            val percent = row.marginPercent
            if (percent != null) {
                Text(
                    text = toFixed(percent, 1) + "%",
                    modifier = Modifier.fillMaxWidth(),
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.End,
                )
            }
        }
        Text(
            text = row.stockNowLabel,
            modifier = Modifier.weight(stockWeight),
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.End,
        )
        // A null daysOfCover is shown as "No sales" in the muted colour. Any other value is shown
        // with one decimal in the normal surface colour.
        Text(
            text = row.daysOfCover?.let { toFixed(it, 1) } ?: "No sales",
            modifier = Modifier.weight(coverWeight),
            style = MaterialTheme.typography.bodySmall,
            textAlign = TextAlign.End,
            color = if (row.daysOfCover == null) MaterialTheme.colorScheme.onSurfaceVariant
                else MaterialTheme.colorScheme.onSurface,
        )
    }
}

/**
 * Shows only the net value and margin totals, on a tinted background so the row stands apart from
 * the data.
 */
@Composable
private fun ItemPerformanceTotalsRow(value: Double, margin: Double) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant)
            .padding(horizontal = 8.dp, vertical = 12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Spacers with the matching weights fill the rank, quantity, customer, stock and cover
        // columns. This keeps TOTAL, value and margin under their own headers. Removing any spacer
        // would shift the later cells left.
        Spacer(Modifier.weight(rankWeight))
        Text(
            text = "TOTAL",
            modifier = Modifier.weight(itemWeight),
            style = MaterialTheme.typography.labelLarge,
            fontWeight = FontWeight.Bold,
        )
        Spacer(Modifier.weight(qtyWeight))
        Spacer(Modifier.weight(customersWeight))
        Text(
            text = "₹" + toFixed(value, 2),
            modifier = Modifier.weight(valueWeight),
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
        )
        Text(
            text = "₹" + toFixed(margin, 2),
            modifier = Modifier.weight(marginWeight),
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
        )
        Spacer(Modifier.weight(stockWeight))
        Spacer(Modifier.weight(coverWeight))
    }
}
