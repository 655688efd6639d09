/*
 * Draws one ledger row and a thin divider for the item at a list index, highlighting the row when
 * its id matches the selected id in the current UI state. Tapping a row that is not an opening
 * balance sends a select action to the view model.
 */
package com.brarivex.app.ui.partyledger

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.brarivex.app.repository.LedgerEntry
import com.brarivex.app.repository.LedgerEntryType

internal class PartyLedgerItemContent(
    private val items: List<Any?>,
    private val columns: LedgerColumns,
    private val viewModel: PartyLedgerViewModel,
    private val state: State<PartyLedgerUiState>
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The cast throws if the item at this index is not a LedgerEntry.
        val entry = items[index] as LedgerEntry
        val isSelected = state.value.selectedEntryId == entry.id
        // Opening balance rows cannot be selected.
        val onSelect =
            if (entry.entryType != LedgerEntryType.OPENING_BALANCE) {
                // Keyed on view model and entry so recompositions reuse the same click object.
                remember(viewModel, entry) { SelectEntryAction(viewModel, entry) }
            } else {
                null
            }
        LedgerRow(entry = entry, columns = columns, isSelected = isSelected, onSelect = onSelect)
        HorizontalDivider(
            thickness = 0.5.dp,
            color = MaterialTheme.colorScheme.outlineVariant
        )
    }
}
