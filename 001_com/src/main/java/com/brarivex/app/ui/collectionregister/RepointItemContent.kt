/*
 * Renders the bill row at a given index of a lazy list, followed by a thin divider. Toggle and
 * amount edits go to the callbacks, tagged with that row's invoice id. Editing is disabled while
 * the state reports saving.
 */
package com.brarivex.app.ui.collectionregister

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp

class RepointItemContent(
    private val items: List<RepointBillRow>,
    private val state: RepointUiState,
    private val onToggleBill: (String) -> Unit,
    private val onAmountChange: (String, String) -> Unit,
) {
    @Composable
    fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // The index must lie within items; otherwise the list lookup throws.
        val row = items[index]
        RepointRow(
            row = row,
            enabled = !state.isSaving,
            onToggle = { onToggleBill(row.bill.invoiceId) },
            onAmountChange = { onAmountChange(row.bill.invoiceId, it) },
        )
        HorizontalDivider(
            thickness = 0.5.dp,
            color = MaterialTheme.colorScheme.outlineVariant,
        )
    }
}
