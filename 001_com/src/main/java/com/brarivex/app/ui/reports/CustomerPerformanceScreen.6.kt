package com.brarivex.app.ui.reports

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import org.jetbrains.compose.resources.stringResource
import org.koin.compose.viewmodel.koinViewModel

import com.brarivex.app.generated.resources.*
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.ExportDropdownButton
import com.brarivex.app.ui.common.MultiSelectDropdownField

// Report body: export and date controls, the route filter, the direction,
// measure and channel chips, and either the rows list with its totals or an
// empty-state message.
@Composable
fun CustomerPerformanceScreen(
    navigateBack: () -> Unit,
    viewModel: CustomerPerformanceViewModel = koinViewModel()
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    // The search text lives only in this composable, not in the view model state, so it resets
    // whenever the screen leaves composition. It narrows the options shown and never changes the
    // selection.
    var routeSearch by remember { mutableStateOf("") }

    ReportColumn {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.CenterVertically) {
            Text("Customer Performance", style = MaterialTheme.typography.headlineSmall, fontWeight = FontWeight.Bold)
            ExportDropdownButton(
                onExport = { format ->
                    viewModel.exportReport(format) { ByteArray(0) }.invokeOnCompletion { }
                }
            )
        }
        Spacer(Modifier.height(12.dp))

        Row(horizontalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.Top) {
            // From date
            DateInputField(
                value = state.fromDateText,
                onValueChanged = { viewModel.onEvent(CustomerPerformanceAction.UpdateFromDateText(it)) },
                selectedMillis = state.fromDate,
                onDateSelected = { viewModel.onEvent(CustomerPerformanceAction.UpdateFromDate(it)) },
                label = "From",
                modifier = Modifier.weight(1f)
            )

            // To date
            DateInputField(
                value = state.toDateText,
                onValueChanged = { viewModel.onEvent(CustomerPerformanceAction.UpdateToDateText(it)) },
                selectedMillis = state.toDate,
                onDateSelected = { viewModel.onEvent(CustomerPerformanceAction.UpdateToDate(it)) },
                label = "To",
                modifier = Modifier.weight(1f)
            )

            // Route — multi-select dropdown filter.
            val filteredRoutes = state.routeOptions.filter { it.contains(routeSearch, ignoreCase = true) }
            // An empty search matches every route, because contains("") is true. Selected routes
            // that the search hides stay selected: each toggle builds the new set from
            // state.selectedRoutes rather than from filteredRoutes.
            MultiSelectDropdownField(
                label = "Route",
                options = filteredRoutes,
                selected = state.selectedRoutes,
                searchText = routeSearch,
                onSearchTextChanged = { routeSearch = it },
                onSelect = {
                    val newSet = if (it in state.selectedRoutes) state.selectedRoutes - it else state.selectedRoutes + it
                    viewModel.onEvent(CustomerPerformanceAction.SetRoutes(newSet))
                },
                onClear = { viewModel.onEvent(CustomerPerformanceAction.SetRoutes(emptySet())) },
                modifier = Modifier.weight(1f)
            )
        }

        Spacer(Modifier.height(12.dp))

        // Direction + measure toggles.
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
            // One chip is drawn per enum entry. Because the label when is an expression with no
            // else branch, adding an entry will not compile until it has a label.
            CustomerDirection.entries.forEach { direction ->
                FilterChip(
                    selected = state.direction == direction,
                    onClick = { viewModel.onEvent(CustomerPerformanceAction.SelectDirection(direction)) },
                    label = { Text(when (direction) {
                        CustomerDirection.TOP -> stringResource(Res.string.customer_top)
                        CustomerDirection.BOTTOM -> stringResource(Res.string.customer_bottom)
                    }) }
                )
            }
            Spacer(Modifier.width(16.dp))
            Text("Rank by", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
            // Same pattern as the direction chips: each new measure needs its own label branch.
            CustomerMeasure.entries.forEach { measure ->
                FilterChip(
                    selected = state.measure == measure,
                    onClick = { viewModel.onEvent(CustomerPerformanceAction.SelectMeasure(measure)) },
                    label = { Text(when (measure) {
                        CustomerMeasure.SALES -> stringResource(Res.string.customer_sales)
                        CustomerMeasure.MARGIN -> stringResource(Res.string.customer_margin)
                        CustomerMeasure.OUTSTANDING -> stringResource(Res.string.customer_outstanding)
                    }) }
                )
            }
        }
        Spacer(Modifier.height(8.dp))

        // Channel filter + opportunity (customers who did not buy).
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
            Text("Channel", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelMedium)
            // A null channel is what selects this chip, so this chip and the per-channel chips
            // below are mutually exclusive.
            FilterChip(
                selected = state.channel == null,
                onClick = { viewModel.onEvent(CustomerPerformanceAction.SetChannel(null)) },
                label = { Text(stringResource(Res.string.customer_channel_all)) }
            )
            // Same pattern: a new channel entry needs a label branch below.
            com.brarivex.app.contracts.enums.CustomerChannel.entries.forEach { ch ->
                FilterChip(
                    selected = state.channel == ch,
                    onClick = { viewModel.onEvent(CustomerPerformanceAction.SetChannel(ch)) },
                    label = { Text(when (ch) {
                        com.brarivex.app.contracts.enums.CustomerChannel.RETAIL -> stringResource(Res.string.customer_channel_retail)
                        com.brarivex.app.contracts.enums.CustomerChannel.HOTEL -> stringResource(Res.string.customer_channel_hotel)
                        com.brarivex.app.contracts.enums.CustomerChannel.WHOLESALE -> stringResource(Res.string.customer_channel_wholesale)
                    }) }
                )
            }
            // Takes up the leftover width so the not-bought chip sits at the right end of the row.
            Spacer(Modifier.weight(1f))
            // The toggle sends the negation of the current state value rather than flipping it
            // locally, so the view model stays the only owner of the flag.
            FilterChip(
                selected = state.notBoughtOnly,
                onClick = { viewModel.onEvent(CustomerPerformanceAction.SetNotBoughtOnly(!state.notBoughtOnly)) },
                label = { Text(stringResource(Res.string.customer_not_bought)) }
            )
        }
        Spacer(Modifier.height(8.dp))

        // Caption naming the rank measure.
        CustomerPerformanceCaption(state.measure)

        Spacer(Modifier.height(8.dp))

        // Report-style header
        CustomerPerformanceHeader()

        HorizontalDivider()

        // With the not-bought filter on, an empty list means no customer is missing a purchase, so
        // the message differs from the general no-match case.
        if (state.rows.isEmpty()) {
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                Text(
                    if (state.notBoughtOnly) "Every customer bought something in this period" else "No customers match these filters",
                    style = MaterialTheme.typography.bodyLarge,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
        } else {
            // weight(1f) makes the list take the remaining height, which keeps the totals row
            // pinned beneath it instead of being pushed off screen.
            LazyColumn(modifier = Modifier.weight(1f)) {
                customerPerformanceRows(state, viewModel, this)
            }
            HorizontalDivider()
            // Totals appear only when at least one row exists. The empty branch shows no totals at
            // all, not zeros.
            CustomerPerformanceTotalsRow(state.totalSales, state.totalMargin, state.totalOutstanding)
        }
    }
}
