/*
 * Renders the stock ledger report as one scrolling list: a title row with export, a search and
 * filter bar pinned to the top, quick-filter chips, then a stacked card of item groups, each
 * listing its batches. State flows one way: the view model's uiState and filter-query flows are
 * collected here, and each user interaction goes back as a StockLedgerUiAction through onEvent.
 * One-shot effects become snackbars, and a quick filter left pending on the navigator is applied
 * once, then cleared. When the query or any filter changes, the list scrolls back so the pinned
 * search bar sits at the top.
 */
package com.brarivex.app.ui.reports

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CornerSize
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Error
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.ui.StockLedgerQuickFilter
import com.brarivex.app.ui.common.ChipFlowRow
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.ExportDropdownButton
import com.brarivex.app.ui.common.MultiSelectDropdownField
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.theme.DistroElevation
import com.brarivex.app.ui.theme.distroSemanticColors
import com.brarivex.app.utils.toFixed
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

// Index of the sticky search header in the list
private const val SEARCH_INDEX = 1

@Composable
fun StockLedgerScreen(
    viewModel: StockLedgerViewModel = koinViewModel()
) {
    // Collection stops while the lifecycle is below STARTED and resumes with the latest value, so
    // a hidden screen does no recomposition work.
    val uiState by viewModel.uiState.collectAsStateWithLifecycle()
    val query by viewModel.searchQuery.collectAsStateWithLifecycle()
    val categoryFilterQuery by viewModel.categoryFilterQuery.collectAsStateWithLifecycle()
    val brandFilterQuery by viewModel.brandFilterQuery.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, so the collector starts once and lives while the screen is composed;
    // showSnackbar suspends until the snackbar is dismissed or times out, so the next effect waits
    // its turn.
    LaunchedEffect(Unit) {
        viewModel.effect.collect { effect ->
            when (effect) {
                is StockLedgerEffect.ShowSnackbar -> snackbarHostState.showSnackbar(effect.message)
            }
        }
    }

    val navigator: DesktopNavigator = koinInject()
    val pendingFilter by navigator.pendingStockLedgerFilter.collectAsStateWithLifecycle()
    // Restarts whenever pendingFilter changes. The toggle is sent with true rather than flipped,
    // so a repeated request never turns an active filter off.
    LaunchedEffect(pendingFilter) {
        when (pendingFilter) {
            StockLedgerQuickFilter.LOW_STOCK -> viewModel.onEvent(StockLedgerUiAction.ToggleLowStock(true))
            StockLedgerQuickFilter.EXPIRING_SOON -> viewModel.onEvent(StockLedgerUiAction.ToggleExpiring(true))
            null -> Unit
        }
        // Clearing afterwards stops the same request from being applied again; a later run with no
        // pending filter hits the null branch and does nothing.
        if (pendingFilter != null) {
            navigator.clearPendingStockLedgerFilter()
        }
    }

    val listState = rememberLazyListState()

    // Reset scroll when search or filter changes
    val filterKey = listOf(query, uiState.showOnlyLowStock, uiState.showOnlyOutOfStock, uiState.showOnlyExpiring, uiState.selectedCategoryIds, uiState.selectedBrandIds)
    // The key is a List, and list equality compares elements, so this restarts only when one of
    // the values really changes. It scrolls only once the user is past the search header: if item
    // 12 is first visible, the list jumps to item 1, leaving the title off-screen and the search
    // bar at the top; at item 0 or 1 nothing moves.
    LaunchedEffect(filterKey) {
        if (listState.firstVisibleItemIndex > SEARCH_INDEX) {
            listState.scrollToItem(SEARCH_INDEX)
        }
    }

    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { padding ->
        LazyColumn(
            modifier = Modifier.fillMaxSize().padding(padding),
            state = listState,
            contentPadding = PaddingValues(16.dp)
        ) {
            // Item order must stay title (index 0), search (index 1), flags, then groups, because
            // SEARCH_INDEX points at the search header by position, not by key.
            item(key = "title") {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        "Current Stock Ledger",
                        style = MaterialTheme.typography.headlineSmall,
                        fontWeight = FontWeight.Bold
                    )
                    ExportDropdownButton { format ->
                        viewModel.onEvent(StockLedgerUiAction.Export(format))
                    }
                }
            }

            // The background is needed because a sticky header is drawn over the rows scrolling
            // beneath it.
            stickyHeader(key = "search") {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .background(MaterialTheme.colorScheme.background)
                        .padding(vertical = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // With weight 2 against 1 for each dropdown, search takes half the row when
                    // both dropdowns are shown and two thirds when the brand dropdown is hidden.
                    DistroTextField(
                        value = query,
                        onValueChange = { viewModel.onEvent(StockLedgerUiAction.UpdateSearchQuery(it)) },
                        modifier = Modifier.weight(2f),
                        label = { Text("Search Items / Batches") },
                        singleLine = true
                    )

                    // Category filter dropdown
                    val categoryOptions = uiState.categoryFilterOptions(categoryFilterQuery)

                    // Options are recomputed from the dropdown's own search text on every
                    // recomposition; labels come from a bound reference to the current uiState, so
                    // they follow each new state.
                    MultiSelectDropdownField(
                        label = "Category",
                        options = categoryOptions,
                        selected = uiState.selectedCategoryIds,
                        searchQuery = categoryFilterQuery,
                        onSearchQueryChange = { viewModel.onEvent(StockLedgerUiAction.UpdateCategoryFilterSearch(it)) },
                        onToggle = { viewModel.onEvent(StockLedgerUiAction.ToggleCategory(it)) },
                        onClear = { viewModel.onEvent(StockLedgerUiAction.ClearCategoryFilter) },
                        modifier = Modifier.weight(1f),
                        getOptionLabel = uiState::categoryFilterLabel
                    )

                    // Brand filter — only shown when brands exist
                    if (uiState.brands.isNotEmpty()) {
                        // With an empty brand list this whole dropdown is left out, and the
                        // selected brand ids are neither shown nor clearable here.
                        val brandOptions = uiState.brandFilterOptions(brandFilterQuery)

                        MultiSelectDropdownField(
                            label = "Brand",
                            options = brandOptions,
                            selected = uiState.selectedBrandIds,
                            searchQuery = brandFilterQuery,
                            onSearchQueryChange = { viewModel.onEvent(StockLedgerUiAction.UpdateBrandFilterSearch(it)) },
                            onToggle = { viewModel.onEvent(StockLedgerUiAction.ToggleBrand(it)) },
                            onClear = { viewModel.onEvent(StockLedgerUiAction.ClearBrandFilter) },
                            modifier = Modifier.weight(1f),
                            getOptionLabel = uiState::brandFilterLabel
                        )
                    }
                }
            }

            item(key = "flags") {
                ChipFlowRow(
                    modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp)
                ) {
                    FilterChip(
                        selected = uiState.showOnlyLowStock,
                        onClick = { viewModel.onEvent(StockLedgerUiAction.ToggleLowStock(!uiState.showOnlyLowStock)) },
                        label = { Text("Low Stock Only") }
                    )
                    FilterChip(
                        selected = uiState.showOnlyOutOfStock,
                        onClick = { viewModel.onEvent(StockLedgerUiAction.ToggleOutOfStock(!uiState.showOnlyOutOfStock)) },
                        label = { Text("Out of Stock") }
                    )
                    FilterChip(
                        selected = uiState.showOnlyExpiring,
                        onClick = { viewModel.onEvent(StockLedgerUiAction.ToggleExpiring(!uiState.showOnlyExpiring)) },
                        label = { Text("Expiring Soon / Expired") }
                    )
                }
            }

            // Groups follow the three fixed items, so the first group sits at list index 3.
            stockGroups(uiState.groups)
        }
    }
}

private fun LazyListScope.stockGroups(groups: List<ItemLedgerGroup>) {
    // The key is built from the item id, so two groups for the same item would give duplicate
    // keys, which LazyColumn does not allow.
    itemsIndexed(groups, key = { _, group -> "item-${group.item.id}" }) { index, group ->
        // Groups are stacked as one card: only the outer corners stay rounded
        val card = MaterialTheme.shapes.medium
        val none = CornerSize(0.dp)
        // Picks corners so adjacent groups read as one card. With three groups, index 0 keeps only
        // its top corners, index 1 is square, and index 2 keeps only its bottom corners; a single
        // group keeps all four.
        val shape = if (groups.size == 1) {
            card
        } else if (index == 0) {
            card.copy(bottomEnd = none, bottomStart = none)
        } else if (index == groups.lastIndex) {
            card.copy(topStart = none, topEnd = none)
        } else {
            RectangleShape
        }

        Surface(
            modifier = Modifier.fillMaxWidth(),
            shape = shape,
            tonalElevation = DistroElevation.Level2
        ) {
            Column {
                ItemHeaderRow(group)
                // The batch column header repeats inside every group, directly above that group's
                // batches.
                LocalBatchHeaderRow()
                group.batches.forEach { row -> BatchRow(row) }
            }
        }
    }
}

@Composable
private fun LocalBatchHeaderRow() {
    // Start padding 32 and the column weights 1.5, 1, 1.5, 1, 1.5 match BatchRow exactly, so each
    // header sits over its column; changing one side without the other breaks the alignment.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 32.dp, end = 12.dp, top = 8.dp, bottom = 4.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        val headerColor = MaterialTheme.colorScheme.onSurfaceVariant
        // isHeader stays false so the labels keep normal body text; only the muted colour marks
        // them as headings.
        WeightText(text = "Batch", weight = 1.5f, isHeader = false, color = headerColor)
        WeightText(text = "Expiry", weight = 1.0f, isHeader = false, color = headerColor)
        WeightText(text = "Qty", weight = 1.5f, isHeader = false, color = headerColor)
        WeightText(text = "MRP", weight = 1.0f, isHeader = false, color = headerColor)
        WeightText(text = "Valuation", weight = 1.5f, isHeader = false, color = headerColor)
    }
}

@Composable
private fun ItemHeaderRow(group: ItemLedgerGroup) {
    // Low-stock items get a 30% error-container tint instead of the usual surface variant, on top
    // of the error icon.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (group.isLowStock) MaterialTheme.colorScheme.errorContainer.copy(alpha = 0.3f) else MaterialTheme.colorScheme.surfaceVariant)
            .padding(12.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Row(
            modifier = Modifier.weight(2f),
            verticalAlignment = Alignment.CenterVertically
        ) {
            if (group.isLowStock) {
                Icon(Icons.Default.Error, contentDescription = "Low Stock Warning", tint = MaterialTheme.colorScheme.error, modifier = Modifier.padding(end = 4.dp))
            }
            Text(group.item.name, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
        }
        // The weights here (2, 2, 1.5) differ from the batch columns, so these totals are not
        // lined up under the batch columns.
        WeightText(text = "TOTAL STOCK: ${group.totalStockFormatted}", weight = 2f, isHeader = true)
        WeightText(text = "Total Valuation: ₹${group.totalValuation.toFixed(2)}", weight = 1.5f, isHeader = true)
    }
}

@Composable
private fun BatchRow(row: BatchLedgerRow) {
    val warningColor = distroSemanticColors.warning
    // Transparent rows let the Surface's tonal colour show through; expiring batches get a 10%
    // wash of the warning colour.
    val rowColor = if (row.isExpiringSoon) warningColor.copy(alpha = 0.1f) else Color.Transparent
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(rowColor)
            .padding(start = 32.dp, end = 12.dp, top = 8.dp, bottom = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // The nested row holds the arrow, optional icon and batch number inside one 1.5-weight
        // cell, so the icon never shifts the other columns.
        Row(modifier = Modifier.weight(1.5f), verticalAlignment = Alignment.CenterVertically) {
            Text("↳ ", style = MaterialTheme.typography.bodyMedium)
            if (row.isExpiringSoon) {
                Icon(Icons.Default.Warning, contentDescription = "Warning", tint = warningColor, modifier = Modifier.padding(end = 4.dp))
            }
            Text(row.batch.batchNumber, style = MaterialTheme.typography.bodyMedium)
        }
        WeightText(text = row.formattedExpiryDate, weight = 1.0f)
        WeightText(text = row.formattedQty, weight = 1.5f)
        WeightText(text = row.batch.mrpPerBase.toFixed(2), weight = 1.0f)
        WeightText(text = row.valuation.toFixed(2), weight = 1.5f)
    }
}

@Composable
private fun RowScope.WeightText(
    text: String,
    weight: Float,
    isHeader: Boolean = false,
    color: Color = Color.Unspecified
) {
    Text(
        text = text,
        modifier = Modifier.weight(weight).padding(end = 8.dp),
        color = color,
        fontWeight = if (isHeader) FontWeight.Bold else FontWeight.Normal,
        style = if (isHeader) MaterialTheme.typography.titleSmall else MaterialTheme.typography.bodyMedium
    )
}
