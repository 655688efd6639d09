/*
 * Draws one register row for a lazy-list index: it looks up the listing, reads selection and
 * working flags from the current UI state, and renders MemoRow, then a divider.
 */
package com.brarivex.app.ui.salesmemoregister

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.brarivex.app.repository.SalesMemoListing

internal class SalesMemoRegisterRowContent(
    private val items: List<SalesMemoListing>,
    private val viewModel: SalesMemoRegisterViewModel,
    private val state: State<SalesMemoRegisterUiState>,
) {
    @Composable
    operator fun invoke(
        lazyItemScope: LazyItemScope,
        index: Int,
    ) {
        val row = items[index]
        // Reading state.value here makes the row recompose when selection or working state
        // changes.
        val isSelected = state.value.selectedIds.contains(row.id)
        val working = state.value.isWorking
        MemoRow(
            row,
            isSelected,
            working,
            viewModel::onEvent,
        )
        HorizontalDivider()
    }
}
