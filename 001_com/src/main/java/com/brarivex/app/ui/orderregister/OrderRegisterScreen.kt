/*
 * Renders an order register report: a title row with export, date-range and multi-select filters,
 * status and delivery chips, a sortable table of orders and a totals footer. Everything shown is
 * read from OrderRegisterViewModel's state flow, and every user action goes back as an
 * OrderRegisterAction through onEvent. One-off effects arrive on a separate effect flow and appear
 * as snackbars. A pending day held by DesktopNavigator is applied as both the From and the To date
 * and then cleared. Column widths are row weights shared by the header, each row and the footer,
 * so they must change together.
 */
package com.brarivex.app.ui.orderregister

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.FilterChipDefaults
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.ui.DesktopNavigator
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.ExportDropdownButton
import com.brarivex.app.ui.common.MultiSelectDropdownField
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.ReportColumn
import com.brarivex.app.ui.common.REPORT_DATE_FIELD_WIDTH
import com.brarivex.app.ui.common.SortableHeaderCell
import com.brarivex.app.ui.vanloading.color
import org.koin.compose.koinInject
import org.koin.compose.viewmodel.koinViewModel

/**
 * The view model defaults to the one Koin provides. Its state is collected with lifecycle
 * awareness, so collection pauses while the screen's lifecycle is below STARTED.
 */
@Composable
fun OrderRegisterScreen(viewModel: OrderRegisterViewModel = koinViewModel()) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The host is remembered so queued snackbars survive recomposition.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, so collection starts once when the screen enters composition and is cancelled
    // when it leaves.
    LaunchedEffect(Unit) {
        viewModel.effect.collect { effect ->
            val message = when (effect) {
                is OrderRegisterEffect.ShowSnackbar -> effect.message
            }
            // showSnackbar suspends until the snackbar is dismissed or times out. The next effect
            // is not taken from the flow until then, so messages appear one at a time.
            snackbarHostState.showSnackbar(message)
        }
    }

    // When the navigator holds a pending day, narrow the From/To range to
    // that single day and consume the signal.
    val navigator = koinInject<DesktopNavigator>()
    // Read as state so the effect below restarts whenever the navigator's pending day changes.
    val openToDay by navigator.pendingOrderRegisterDay.collectAsStateWithLifecycle()
    // Runs again on every change of the pending value. A null value does nothing, so a rerun after
    // clearing is harmless.
    LaunchedEffect(openToDay) {
        // Copied to a local because a delegated property cannot be smart-cast after the null
        // check.
        val openDay = openToDay
        if (openDay != null) {
            // Both picks go out before the signal is cleared, so the range is already set to that
            // one day when the pending value goes away.
            viewModel.onEvent(OrderRegisterAction.PickFromDate(openDay))
            viewModel.onEvent(OrderRegisterAction.PickToDate(openDay))
            navigator.clearPendingOrderRegisterDay()
        }
    }

    // innerPadding from the Scaffold is applied before the extra 16dp, so the content respects the
    // Scaffold's insets.
    Scaffold(snackbarHost = { SnackbarHost(snackbarHostState) }) { innerPadding ->
        ReportColumn(
            modifier = Modifier.fillMaxSize().padding(innerPadding).padding(16.dp),
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Text(
                    text = "Order Register",
                    style = MaterialTheme.typography.headlineSmall,
                    fontWeight = FontWeight.Bold,
                )
                // The chosen format is passed straight through to the view model, which handles
                // the export.
                ExportDropdownButton { format -> viewModel.onEvent(OrderRegisterAction.Export(format)) }
            }
            Spacer(Modifier.height(12.dp))

            // Filter row 1: date range + dimension filters
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Typed text and picked dates are separate events. Keystrokes go through
                // UpdateFromDateText, while the picker sends PickFromDate with epoch millis, and
                // the field shows both the raw text and the parsed value from state.
                DateInputField(
                    rawText = state.fromDateText,
                    epochMillis = state.fromDate,
                    label = "From",
                    modifier = Modifier.width(REPORT_DATE_FIELD_WIDTH),
                    onRawTextChange = { viewModel.onEvent(OrderRegisterAction.UpdateFromDateText(it)) },
                    onDatePicked = { viewModel.onEvent(OrderRegisterAction.PickFromDate(it)) },
                )
                DateInputField(
                    rawText = state.toDateText,
                    epochMillis = state.toDate,
                    label = "To",
                    modifier = Modifier.width(REPORT_DATE_FIELD_WIDTH),
                    onRawTextChange = { viewModel.onEvent(OrderRegisterAction.UpdateToDateText(it)) },
                    onDatePicked = { viewModel.onEvent(OrderRegisterAction.PickToDate(it)) },
                )
                // Each of the three dropdowns takes weight 1f, so they split the width left after
                // the two fixed-width date fields equally. Their options come from the state's
                // filtered name lists.
                MultiSelectDropdownField(
                    label = "Salesman",
                    options = state.filteredSalesmanNames,
                    selected = state.selectedSalesmen,
                    searchQuery = state.salesmanSearchQuery,
                    onSearchQueryChange = { viewModel.onEvent(OrderRegisterAction.UpdateSalesmanSearch(it)) },
                    onToggle = { viewModel.onEvent(OrderRegisterAction.ToggleSalesmanFilter(it)) },
                    onClear = { viewModel.onEvent(OrderRegisterAction.ClearSalesmanFilter) },
                    modifier = Modifier.weight(1f),
                )
                MultiSelectDropdownField(
                    label = "Party",
                    options = state.filteredPartyNames,
                    selected = state.selectedParties,
                    searchQuery = state.partySearchQuery,
                    onSearchQueryChange = { viewModel.onEvent(OrderRegisterAction.UpdatePartySearch(it)) },
                    onToggle = { viewModel.onEvent(OrderRegisterAction.TogglePartyFilter(it)) },
                    onClear = { viewModel.onEvent(OrderRegisterAction.ClearPartyFilter) },
                    modifier = Modifier.weight(1f),
                )
                MultiSelectDropdownField(
                    label = "Route",
                    options = state.filteredRouteNames,
                    selected = state.selectedRoutes,
                    searchQuery = state.routeSearchQuery,
                    onSearchQueryChange = { viewModel.onEvent(OrderRegisterAction.UpdateRouteSearch(it)) },
                    onToggle = { viewModel.onEvent(OrderRegisterAction.ToggleRouteFilter(it)) },
                    onClear = { viewModel.onEvent(OrderRegisterAction.ClearRouteFilter) },
                    modifier = Modifier.weight(1f),
                )
            }

            // Status + delivery filter chips
            Spacer(Modifier.height(8.dp))
            FlowRow(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                itemVerticalAlignment = Alignment.CenterVertically,
            ) {
                // The "All" chip shows as selected exactly when the status selection is empty, and
                // clicking it clears the selection.
                StatusChip(
                    label = "All",
                    selected = state.selectedStatuses.isEmpty(),
                    onClick = { viewModel.onEvent(OrderRegisterAction.ClearStatusFilters) },
                )
                // One chip per OrderStatus entry, in declaration order. Each click toggles that
                // status in the selection.
                OrderStatus.entries.forEach { status ->
                    StatusChip(
                        label = status.displayLabel(),
                        selected = status in state.selectedStatuses,
                        onClick = { viewModel.onEvent(OrderRegisterAction.ToggleStatusFilter(status)) },
                    )
                }
                // The whole delivery group, including its label and "All" chip, is left out when
                // the state offers no delivery options.
                if (state.deliveryStateOptions.isNotEmpty()) {
                    Spacer(Modifier.width(16.dp))
                    Text(
                        text = "Delivery:",
                        style = MaterialTheme.typography.labelMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    StatusChip(
                        label = "All",
                        selected = state.selectedDeliveryStates.isEmpty(),
                        onClick = { viewModel.onEvent(OrderRegisterAction.ClearDeliveryFilters) },
                    )
                    state.deliveryStateOptions.forEach { delivery ->
                        StatusChip(
                            label = delivery.label,
                            selected = delivery in state.selectedDeliveryStates,
                            onClick = {
                                viewModel.onEvent(
                                    OrderRegisterAction.ToggleDeliveryFilter(delivery),
                                )
                            },
                        )
                    }
                }
            }

            Spacer(Modifier.height(12.dp))

            // Table header
            OrderTableHeader(state, viewModel)
            HorizontalDivider()

            // The placeholder uses the same weight(1f) as the list, so the footer stays at the
            // bottom in both cases.
            if (state.rows.isEmpty()) {
                Box(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    contentAlignment = Alignment.Center,
                ) {
                    Text(
                        text = "No orders found",
                        style = MaterialTheme.typography.bodyLarge,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            } else {
                LazyColumn(modifier = Modifier.weight(1f).fillMaxWidth()) {
                    // Rows are keyed by order id so items keep their identity when sorting or
                    // filtering reorders the list. LazyColumn throws if two rows share an id.
                    items(state.rows, key = { it.order.id }) { OrderRow(it) }
                }
            }

            HorizontalDivider()
            // Footer totals
            OrderTableFooter(state)
        }
    }
}

@Composable
private fun StatusChip(label: String, selected: Boolean, onClick: () -> Unit) {
    // FilterChip with default colours. Only the selected flag changes how a chip looks.
    FilterChip(
        selected = selected,
        onClick = onClick,
        label = {
            Text(
                text = label,
                style = MaterialTheme.typography.labelMedium,
            )
        },
        colors = FilterChipDefaults.filterChipColors(),
    )
}

/**
 * Column weights add up to 1.00. The six text columns take 0.09 + 0.18 + 0.12 + 0.15 + 0.10 + 0.09
 * = 0.73, and the three numeric columns take 0.09 each. OrderRow and the footer must use the same
 * weights, or the columns will not line up.
 */
@Composable
private fun OrderTableHeader(state: OrderRegisterUiState, viewModel: OrderRegisterViewModel) {
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Date (sortable)
        SortableHeaderCell(
            label = "Date",
            isActive = state.sortField == OrderSortField.DATE,
            direction = state.sortDirection,
            onClick = { viewModel.onEvent(OrderRegisterAction.ToggleSort(OrderSortField.DATE)) },
            modifier = Modifier.weight(0.09f),
        )
        // These headers are plain labels. Only Date, Ordered, Billed and Fill % send ToggleSort,
        // and the active field shows the state's sort direction.
        HeaderText("Party", weight = 0.18f)
        HeaderText("Salesman", weight = 0.12f)
        HeaderText("Route", weight = 0.15f)
        HeaderText("Status", weight = 0.10f)
        HeaderText("Delivery", weight = 0.09f)
        // Ordered (sortable)
        SortableHeaderCell(
            label = "Ordered",
            isActive = state.sortField == OrderSortField.ORDERED,
            direction = state.sortDirection,
            onClick = { viewModel.onEvent(OrderRegisterAction.ToggleSort(OrderSortField.ORDERED)) },
            modifier = Modifier.weight(0.09f),
            textAlign = TextAlign.End,
        )
        // Billed (sortable)
        SortableHeaderCell(
            label = "Billed",
            isActive = state.sortField == OrderSortField.BILLED,
            direction = state.sortDirection,
            onClick = { viewModel.onEvent(OrderRegisterAction.ToggleSort(OrderSortField.BILLED)) },
            modifier = Modifier.weight(0.09f),
            textAlign = TextAlign.End,
        )
        // Fill % (sortable)
        SortableHeaderCell(
            label = "Fill %",
            isActive = state.sortField == OrderSortField.FILL,
            direction = state.sortDirection,
            onClick = { viewModel.onEvent(OrderRegisterAction.ToggleSort(OrderSortField.FILL)) },
            modifier = Modifier.weight(0.09f),
            textAlign = TextAlign.End,
        )
    }
}

/**
 * The RowScope receiver is what makes Modifier.weight available here.
 */
@Composable
private fun RowScope.HeaderText(label: String, weight: Float) {
    Text(
        text = label,
        modifier = Modifier.weight(weight),
        style = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.SemiBold,
    )
}

/**
 * Each cell's weight matches its header column. Text is limited to one line through CellText, so
 * long values are cut off rather than wrapping and breaking row height.
 */
@Composable
private fun OrderRow(display: OrderRegisterDisplayRow) {
    val row = display.order
    Row(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The timestamp is formatted by RegisterDateUtils, so dates here follow the same format as
        // elsewhere in the register.
        CellText(RegisterDateUtils.formatDate(row.timestamp), weight = 0.09f)
        CellText(row.partyName, weight = 0.18f, fontWeight = FontWeight.Medium)
        // A blank salesman name and a null route both show as a dash, so an empty cell never looks
        // like missing data.
        CellText(row.salesmanName.ifBlank { "—" }, weight = 0.12f)
        CellText(row.routeName ?: "—", weight = 0.15f)
        // Status
        CellText(row.status.displayLabel(), weight = 0.10f)
        // Delivery state
        val delivery = display.delivery
        // Falls back to the theme's onSurfaceVariant colour when the row has no delivery state.
        val deliveryColor = delivery?.color() ?: MaterialTheme.colorScheme.onSurfaceVariant
        CellText(display.deliveryLabel, weight = 0.09f, color = deliveryColor)
        // Uses the default locale with no grouping separators. For example, 1234.5 gives
        // "₹1234.50", and in a locale with a decimal comma it gives "₹1234,50".
        CellText("₹${"%.2f".format(row.orderedValue)}", weight = 0.09f, textAlign = TextAlign.End, fontWeight = FontWeight.Medium)
        CellText("₹${"%.2f".format(row.billedValue)}", weight = 0.09f, textAlign = TextAlign.End)
        // Rounded to one decimal place, so a fill of 87.46 shows as "87.5%".
        val fill = row.fillPercent()
        CellText("${"%.1f".format(fill)}%", weight = 0.09f, textAlign = TextAlign.End, fontWeight = FontWeight.SemiBold)
    }
}

/**
 * Every cell is a single line with an ellipsis, and the weight decides its share of the row.
 * fontWeight null keeps the style's own weight, and Color.Unspecified keeps the style's colour.
 */
@Composable
private fun RowScope.CellText(
    text: String,
    weight: Float,
    fontWeight: FontWeight? = null,
    textAlign: TextAlign = TextAlign.Start,
    color: Color = Color.Unspecified,
) {
    Text(
        text = text,
        modifier = Modifier.weight(weight),
        style = MaterialTheme.typography.bodySmall,
        textAlign = textAlign,
        fontWeight = fontWeight,
        color = color,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
}

/**
 * Totals come ready-made from state rather than being summed here, so they match whatever the view
 * model counted for the current filters.
 */
@Composable
private fun OrderTableFooter(state: OrderRegisterUiState) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f))
            .padding(horizontal = 8.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The label spans the six text columns with a combined weight of 0.73, so the three totals
        // sit under Ordered, Billed and Fill %. The count is pluralised: 1 gives "1 order", while
        // 0 or 5 give "0 orders" or "5 orders".
        Text(
            text = "Totals — ${state.rows.size} order${if (state.rows.size == 1) "" else "s"}",
            modifier = Modifier.weight(0.09f + 0.18f + 0.12f + 0.15f + 0.10f + 0.09f),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
        )
        // Same default-locale, two-decimal format as the row values, so the totals line up
        // visually with the cells above.
        Text(
            text = "₹${"%.2f".format(state.totalOrdered)}",
            modifier = Modifier.weight(0.09f),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
        )
        Text(
            text = "₹${"%.2f".format(state.totalBilled)}",
            modifier = Modifier.weight(0.09f),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
        )
        // The overall fill comes from state and is not an average of the row percentages worked
        // out here.
        Text(
            text = "${"%.1f".format(state.overallFillPercent)}%",
            modifier = Modifier.weight(0.09f),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.End,
        )
    }
}
