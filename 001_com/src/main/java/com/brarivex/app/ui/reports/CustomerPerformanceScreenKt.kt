package com.brarivex.app.ui.reports

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarivex.app.ui.common.ReportColumn

// Delegate accessors for the screen's collected UI state and its route search text.
private fun readUiState(state: State<CustomerPerformanceUiState>): CustomerPerformanceUiState = state.value

private fun MutableState<String>.readRouteSearch(): String = value

/**
 * Writing the state's value recomposes everything that reads the route search.
 */
private fun MutableState<String>.writeRouteSearch(value: String) {
    this.value = value
}

@Composable
private fun CustomerPerformanceSnackbar(
    snackbarHostState: SnackbarHostState,
) {
    SnackbarHost(hostState = snackbarHostState)
}

@Composable
private fun CustomerPerformanceContent(
    state: State<CustomerPerformanceUiState>,
    viewModel: CustomerPerformanceViewModel,
    routeSearch: MutableState<String>,
    padding: PaddingValues,
) {
    // The passed padding is applied before the fixed 16.dp, so the 16.dp margin sits inside the
    // area that padding leaves free rather than overlapping it.
    ReportColumn(
        modifier = Modifier
            .fillMaxSize()
            .padding(padding)
            .padding(16.dp),
    ) {
        // Passes the column's receiver scope so the report content can emit its rows into this
        // same column.
        CustomerPerformanceReportContent(
            state = state,
            viewModel = viewModel,
            routeSearch = routeSearch,
            column = this,
        )
    }
}
