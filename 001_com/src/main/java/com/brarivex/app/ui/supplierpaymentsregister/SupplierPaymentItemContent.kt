/*
 * Draws one lazy-list item by index. It casts the item to a payment row and marks it selected when
 * its id equals the state's selectedId. It then draws the row and a thin divider, and a tap sends
 * SelectEntry to the view model.
 */
package com.brarivex.app.ui.supplierpaymentsregister

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.brarivex.app.database.entity.SupplierPaymentWithDetails

class SupplierPaymentItemContent(
    private val items: List<Any>,
    private val viewModel: SupplierPaymentRegisterViewModel,
    private val state: State<SupplierPaymentRegisterUiState>
) : @Composable (LazyItemScope, Int) -> Unit {
    @Composable
    override fun invoke(scope: LazyItemScope, index: Int) {
        // Every element of items must be a SupplierPaymentWithDetails, or this cast throws.
        val row = items[index] as SupplierPaymentWithDetails
        val selected = state.value.selectedId == row.id
        // Keyed on view model and row, so the same callback instance survives recompositions.
        val onSelect = remember(viewModel, row) { SelectEntryCallback(viewModel, row) }
        SupplierPaymentRow(
            row,
            selected,
            onSelect
        )
        HorizontalDivider(thickness = 0.5.dp, color = MaterialTheme.colorScheme.outlineVariant)
    }
}
