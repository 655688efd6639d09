package com.brarivex.app.ui.stockadjustmentregister

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.brarivex.app.database.entity.AdjustmentWithDetails

/**
 * Renders a single adjustment row of the list at the given index.
 * Looks up the row from [items], renders it via [AdjustmentRow] (selected when its
 * id matches the state's selected id), and appends a [HorizontalDivider].
 */
class AdjustmentItemContent(
    private val items: List<AdjustmentWithDetails>,
    private val viewModel: AdjustmentRegisterViewModel,
    private val state: State<AdjustmentRegisterUiState>,
) : @androidx.compose.runtime.Composable (LazyItemScope, Int) -> Unit {
    @androidx.compose.runtime.Composable
    override fun invoke(itemScope: LazyItemScope, index: Int) {
        // index must lie within items, or this throws IndexOutOfBoundsException.
        val row = items[index]
        // Reading state.value here makes a selectedId change recompose this row.
        val isSelected = state.value.selectedId == row.id
        // Keyed on viewModel and row, so the click lambda is rebuilt only when either changes.
        val onClick = remember(viewModel, row) {
            { viewModel.onEvent(AdjustmentRegisterAction.SelectEntry(row.id)) }
        }
        AdjustmentRow(row, isSelected, onClick)
        // Drawn after every row, the last one included.
        HorizontalDivider(
            thickness = 0.5f.dp,
            color = MaterialTheme.colorScheme.outlineVariant
        )
    }
}
