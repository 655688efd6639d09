/*
 * Renders one LazyColumn item by index: it takes the display row, marks it selected when its
 * invoice id equals the selected invoice's id in the observed UI state, and draws the row above a
 * thin divider.
 */
package com.brarivex.app.ui.salesregister

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

/**
 * LazyColumn item content: an invoice row followed by a thin divider.
 */
class InvoiceRowItemContent(
    private val items: List<InvoiceDisplayRow>,
    private val viewModel: SalesRegisterViewModel,
    private val state: State<SalesRegisterUiState>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val row = items[index]
        val currentState by state
        // With no selection the left side is null, so a row with a non-null id is not highlighted.
        val isSelected = currentState.selectedInvoice?.id == row.invoice.id

        // The click lambda is remembered per view model and row, so one instance is reused across
        // recompositions.
        InvoiceRow(
            row = row,
            isSelected = isSelected,
            onClick = remember(viewModel, row) {
                { viewModel.onEvent(SalesRegisterAction.SelectInvoice(row.invoice)) }
            }
        )

        HorizontalDivider(
            thickness = 0.5.dp
        )
    }
}
