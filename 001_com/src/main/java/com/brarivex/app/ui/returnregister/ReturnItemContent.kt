/*
 * Renders one lazy-list row by index. It looks up the display row and marks it selected when its
 * invoice id matches the selected invoice in the current UI state. It then draws a thin divider
 * beneath the row.
 */
package com.brarivex.app.ui.returnregister

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

// LazyColumn item composable wrapper.
internal class ReturnItemContent(
    private val items: List<com.brarivex.app.ui.returnregister.ReturnDisplayRow>,
    private val viewModel: ReturnRegisterViewModel,
    private val state: State<ReturnRegisterUiState>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        val row = items[index]
        // Reading state.value here makes each item recompose when the selection changes.
        val isSelected = state.value.selectedInvoice?.id == row.invoice.id
        // The click callback is remembered per viewModel and row, so recompositions reuse one
        // instance until either changes.
        ReturnRow(
            row = row,
            isSelected = isSelected,
            onClick = remember(viewModel, row) { SelectInvoiceCallback(viewModel, row) }
        )
        HorizontalDivider(thickness = 0.5.dp)
    }
}
