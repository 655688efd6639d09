package com.brarivex.app.ui.reports

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.brarivex.app.contracts.enums.CustomerChannel

private fun onRouteSearchChanged(routeSearch: MutableState<String>, it: String) {
    updateRouteSearch(routeSearch, it)
}

private fun onToDateTextChanged(viewModel: CustomerPerformanceViewModel, it: String) {
    viewModel.onEvent(CustomerPerformanceAction.UpdateToDateText(it))
}

private fun onToDatePicked(viewModel: CustomerPerformanceViewModel, it: Long) {
    viewModel.onEvent(CustomerPerformanceAction.PickToDate(it))
}

// Adds the route to the selection, or removes it if it was already selected.
private fun onRouteToggled(viewModel: CustomerPerformanceViewModel, state: State<CustomerPerformanceUiState>, option: String) {
    // The set is copied, so the current state is never changed in place. add returns false for an
    // existing route, which then triggers the removal.
    val next = customerPerformanceScreenState(state).selectedRoutes.toMutableSet().apply { if (!add(option)) remove(option) }
    viewModel.onEvent(CustomerPerformanceAction.SetRoutes(next))
}

@Composable private fun DirectionLabel(direction: CustomerDirection) { Text(direction.label) }
@Composable private fun MeasureLabel(measure: CustomerMeasure) { Text(measure.label) }
/**
 * Only the first letter stays upper case, and underscores are kept, so ABC_DEF shows as Abc_def.
 */
@Composable private fun ChannelLabel(channel: CustomerChannel) { Text(channel.name.lowercase().replaceFirstChar { it.uppercase() }) }
@Composable private fun NotBoughtLabel(state: State<CustomerPerformanceUiState>) { Text("Not bought (${customerPerformanceScreenState(state).notBoughtCount})") }

/**
 * Rows are keyed by partyId alone, and the index is ignored, so each partyId must appear at most
 * once in rows. Compose rejects duplicate keys in a lazy list.
 */
private fun rowKey(index: Int, row: CustomerPerformanceRow) = row.partyId

private fun LazyListScope.customerPerformanceRowItems(state: State<CustomerPerformanceUiState>,
                                                      viewModel: CustomerPerformanceViewModel) {
    val rows = customerPerformanceScreenState(state).rows
    itemsIndexed(rows, key = { index, row -> rowKey(index, row) }) { _, row ->
        CustomerPerformanceRowCard(row, viewModel::openCustomerProfile)
    }
}
