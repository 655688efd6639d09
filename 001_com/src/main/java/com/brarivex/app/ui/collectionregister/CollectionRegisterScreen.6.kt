package com.brarivex.app.ui.collectionregister

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.VerticalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.brarivex.app.ui.common.ReverseCollectionDialog

// Scaffold content of the collection register screen: the filter bar, the collection grid with its
// totals, the detail panel and the reverse and repoint dialogs.
@Composable
private fun CollectionRegisterContent(
    viewModel: CollectionRegisterViewModel,
    stateDelegate: State<CollectionRegisterUiState>,
    innerPadding: PaddingValues,
) {
    // Reading the State here, rather than taking a plain value, makes this function the
    // recomposition scope for state changes.
    val state by stateDelegate

    Column(modifier = Modifier.fillMaxSize().padding(innerPadding)) {
        // ── Filter bar ────────────────────────────────────────────────────────
        CollectionFilterBar(state = state, onEvent = viewModel::onEvent)

        HorizontalDivider()

        // ── Main content: register + detail panel ─────────────────────────────
        Row(modifier = Modifier.weight(1f)) {

            // Register panel
            Column(modifier = Modifier.weight(0.6f).fillMaxHeight()) {
                CollectionGridHeader()
                HorizontalDivider()

                if (state.rows.isEmpty()) {
                    // The weight matches the list branch, so the totals bar sits at the bottom
                    // even when there are no rows.
                    Box(
                        modifier = Modifier.weight(1f).fillMaxWidth(),
                        contentAlignment = Alignment.Center,
                    ) {
                        Text(
                            "No collections found for this period",
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyLarge,
                        )
                    }
                } else {
                    // The weight lets the list take only the height left over, so the totals bar
                    // below stays visible instead of being pushed off screen.
                    LazyColumn(modifier = Modifier.weight(1f)) {
                        // Row ids must be unique within rows, because Compose rejects duplicate
                        // keys. Keying by id keeps each item's state attached to its collection
                        // when filtering or reordering shifts the indexes.
                        itemsIndexed(state.rows, key = { _, r -> r.id }) { index, row ->
                            CollectionRow(
                                index = index,
                                row = row,
                                isSelected = row.id == state.selectedId,
                                onToggleSelect = {
                                    viewModel.onEvent(CollectionRegisterAction.ToggleSelect(row.id))
                                },
                                onSelect = {
                                    viewModel.onEvent(CollectionRegisterAction.SelectCollection(row.id))
                                },
                            )
                        }
                    }
                }

                // ── Bottom totals bar ─────────────────────────────────────────
                CollectionTotalBar(
                    totalAmount = state.totalAmount,
                    allCount = state.allRows.size,
                    rowCount = state.rows.size,
                )
            }

            VerticalDivider()

            // ── Detail panel ──────────────────────────────────────────────────
            val selected = remember(state.selectedId, state.rows) {
                // This is null when nothing is selected or when the selected id is no longer among
                // the filtered rows. It is recomputed only when the selected id or the row list
                // changes.
                state.rows.firstOrNull { it.id == state.selectedId }
            }
            // The 0.6 and 0.4 weights split the row width 60/40 between the register and this
            // panel. The panel receives null when no row is selected.
            CollectionDetailPanel(
                selected = selected,
                state = state,
                onEvent = viewModel::onEvent,
                modifier = Modifier.weight(0.4f).fillMaxHeight(),
            )
        }
    }

    // ── Reverse dialog ────────────────────────────────────────────────────────
    state.reverseTarget?.let { target ->
        ReverseCollectionDialog(
            partyName = target.partyName,
            amount = target.amount,
            isHandedOver = target.isHandedOver,
            reason = state.reverseReason,
            isSubmitting = state.isReversing,
            onReasonChange = { viewModel.onEvent(CollectionRegisterAction.ReverseReasonChanged(it)) },
            onConfirm = { viewModel.onEvent(CollectionRegisterAction.ConfirmReverse) },
            onDismiss = { viewModel.onEvent(CollectionRegisterAction.DismissReverse) },
        )
    }

    // ── Re-point dialog ───────────────────────────────────────────────────────
    state.repoint?.let { repoint ->
        RepointDialog(
            state = repoint,
            onTargetChange = { viewModel.onEvent(CollectionRegisterAction.SetRepointTarget(it)) },
            onAmountChange = { invoiceId, value ->
                viewModel.onEvent(CollectionRegisterAction.RepointAmountEdited(invoiceId, value))
            },
            onSpreadOldestFirst = {
                viewModel.onEvent(CollectionRegisterAction.SpreadRepointOldestFirst)
            },
            onConfirm = { viewModel.onEvent(CollectionRegisterAction.ConfirmRepoint) },
            onDismiss = { viewModel.onEvent(CollectionRegisterAction.DismissRepoint) },
        )
    }
}
