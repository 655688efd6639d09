package com.brarivex.app.ui.collectionregister

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brarivex.app.database.entity.CollectionWithDetails

// Detail panel that shows the selected collection, or a hint when none is selected.
@Composable
private fun CollectionDetailPanel(
    selected: CollectionWithDetails?,
    state: CollectionRegisterUiState,
    onEvent: (CollectionRegisterAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // The padding is on the outer box, so the hint and the card share the same 16dp inset.
    Box(modifier = modifier.padding(16.dp)) {
        if (selected == null) {
            // Filling the whole panel lets the centre alignment put the hint in the middle of the
            // panel, not its top-left corner.
            Box(
                modifier = Modifier.fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = "Select a collection to view details",
                    style = MaterialTheme.typography.bodyMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    textAlign = TextAlign.Center,
                )
            }
        } else {
            // A collection that reverses another one is a contra entry.
            val isContra = selected.reversedCollectionId != null
            // The card fills the width but not the height, so it sits at the top of the padded
            // box.
            Card(modifier = Modifier.fillMaxWidth()) {
                collectionDetailPanelCardContent(state, onEvent, selected, isContra)
            }
        }
    }
}
