/*
 * Draws one Customer Performance list row by index: the row view with its rank and a
 * ledger-opening click handler, followed by a thin divider.
 */
package com.brarivex.app.ui.reports

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp

internal class CustomerPerformanceItemContent(
    private val items: List<CustomerPerformanceRow>,
    private val viewModel: CustomerPerformanceViewModel
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val row = items[index]
        // Keyed on viewModel and row, so the same handler instance is reused across recompositions
        // until either changes.
        val onOpenLedger = remember(viewModel, row) { OpenLedgerClick(viewModel, row) }
        // Rank is the index plus one, so index 0 shows as rank 1.
        CustomerPerformanceRowView(
            row = row,
            rank = index + 1,
            onOpenLedger = onOpenLedger
        )
        HorizontalDivider(thickness = 0.5.dp)
    }
}
