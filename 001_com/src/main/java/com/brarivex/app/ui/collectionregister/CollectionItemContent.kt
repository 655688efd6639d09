/*
 * Draws the register row at a list index with a thin divider below it; a row counts as selected
 * when its id matches the state's selectedId, and tapping it sends SelectEntry with that id.
 */
package com.brarivex.app.ui.collectionregister

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.brarivex.app.database.entity.CollectionWithDetails

class CollectionItemContent(
  private val items: List<CollectionWithDetails>,
  private val viewModel: CollectionRegisterViewModel,
  private val state: State<CollectionRegisterUiState>,
) {
  @Composable
  operator fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    val details = items[index]
    // The click handler is remembered per view model and entry, so recomposition reuses it.
    CollectionRow(
      details,
      state.value.selectedId == details.id,
      remember(viewModel, details) {
        { viewModel.onEvent(CollectionRegisterAction.SelectEntry(details.id)) }
      },
    )
    HorizontalDivider(
      thickness = 0.5.dp,
      color = MaterialTheme.colorScheme.outlineVariant,
    )
  }
}
