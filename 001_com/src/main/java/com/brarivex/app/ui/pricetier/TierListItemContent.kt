/*
 * Renders one tier-list row: it takes the tier at the index, counts the state.allItems entries
 * whose currentTier id matches that tier, and hands both to TierListItem with click callbacks
 * bound to that tier.
 */
package com.brarivex.app.ui.pricetier

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.brarivex.app.database.entity.PriceTierEntity

internal class TierListItemContent(private val items: List<PriceTierEntity>, private val state: PriceTiersUiState, private val onSelect: (PriceTierEntity) -> Unit, private val onArchive: (PriceTierEntity) -> Unit) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        val tier = items[index]
        // Number of items currently assigned to this tier
        val itemCount = state.allItems.count { it.currentTier?.id == tier.id }
        // Keyed on onSelect and tier, so the same callback object is reused across recompositions
        // until either one changes.
        val onSelectClick = remember(onSelect, tier) { TierSelectClick(onSelect, tier) }
        val onArchiveClick = remember(onArchive, tier) { TierArchiveClick(onArchive, tier) }
        TierListItem(tier, itemCount, onSelectClick, onArchiveClick)
    }
}
