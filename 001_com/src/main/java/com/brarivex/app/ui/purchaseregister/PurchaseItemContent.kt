/*
 * Draws one purchase row for each index, followed by a thin divider, and highlights the row whose
 * invoice is selected.
 */
package com.brarivex.app.ui.purchaseregister

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

internal class PurchaseItemContent(
    private val items: List<PurchaseDisplayRow>,
    private val viewModel: PurchaseRegisterViewModel,
    private val state: State<PurchaseRegisterUiState>
) {
    @Composable
    fun invoke(scope: LazyItemScope, index: Int) {
        val row = items[index]
        val selectedInvoice = state.value.selectedInvoice
        // With no selected invoice the left side is null, so a row is selected only if its own
        // invoice id is also null.
        val isSelected = selectedInvoice?.id == row.invoice.id
        // Keyed on viewModel and row, so the same callback is reused across recompositions until
        // either changes.
        val onClick = remember(viewModel, row) { SelectInvoiceCallback(viewModel, row) }
        PurchaseRow(row, isSelected, onClick)
        HorizontalDivider(thickness = 0.5.dp)
    }
}
