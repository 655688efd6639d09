/*
 * Renders the master pane of an items screen: a search field with an add button, category and
 * brand multi-select filters with three toggle chips, and a lazy list of item rows. The
 * composables keep no state of their own. Every value is read from ItemsUiState, and every gesture
 * becomes an ItemsUiAction sent through the single onEvent callback, so the state holder decides
 * what changes. Adding and selecting both move keyboard focus to the name field through the shared
 * FocusRequester. In Compose, requestFocus fails if that requester is not attached to a composed
 * field, so the field must be on screen when these callbacks run.
 */
package com.brarivex.app.ui.items

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brarivex.app.ui.common.ChipFlowRow
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.MultiSelectDropdownField

@Composable
fun ItemsMasterList(
    modifier: Modifier,
    onEvent: (ItemsUiAction) -> Unit,
    uiState: ItemsUiState,
    nameFocusRequester: FocusRequester,
) {
    // remember keyed on onEvent and nameFocusRequester keeps one lambda instance across
    // recompositions, so the add button is not handed a new callback each time. The lambda is
    // rebuilt only when either key changes.
    val addNewItem: () -> Unit = remember(onEvent, nameFocusRequester) {
        {
            // The clear action is sent first and focus is requested immediately after. Focus
            // therefore moves before any recomposition that the cleared state causes.
            onEvent(ItemsUiAction.ClearSelectedItem)
            nameFocusRequester.requestFocus()
        }
    }

    Column(modifier = modifier) {
        ItemsSearchBarAndAddButton(
            searchQuery = uiState.searchQuery,
            onSearchQueryChanged = { onEvent(ItemsUiAction.OnSearchQueryChanged(it)) },
            onAddNewItem = addNewItem,
        )

        ItemsFilterChips(
            uiState = uiState,
            onEvent = onEvent,
        )

        Spacer(Modifier.height(16.dp))

        LazyColumn(modifier = Modifier.fillMaxSize()) {
            // Keying rows by item.id keeps each row's composition tied to its item when filters
            // reorder or drop entries. LazyColumn throws if two items share an id, so ids in
            // uiState.items must be unique.
            items(uiState.items, key = { item -> item.id }) { item ->
                ItemListItem(
                    item = item,
                    isSelected = item.id == uiState.formState.item.id,
                    onClick = {
                        onEvent(ItemsUiAction.SelectItem(item))
                        nameFocusRequester.requestFocus()
                    },
                )
            }
        }
    }
}

@Suppress("ViewModel")
@Composable
private fun ItemsSearchBarAndAddButton(
    searchQuery: String,
    onSearchQueryChanged: (String) -> Unit,
    onAddNewItem: () -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // weight(1f) gives the field whatever width remains after the button has measured itself.
        // The end padding keeps a 16dp gap between them.
        DistroTextField(
            value = searchQuery,
            onValueChange = onSearchQueryChanged,
            modifier = Modifier
                .weight(1f)
                .padding(end = 16.dp),
            label = { Text("Search items") },
        )
        Button(onClick = onAddNewItem) {
            Text("+ Add New Item")
        }
    }
}

@Suppress("ViewModel", "CyclomaticComplexMethod", "LongMethod")
@Composable
private fun ItemsFilterChips(
    uiState: ItemsUiState,
    onEvent: (ItemsUiAction) -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 8.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Both dropdowns use weight(1f), so they split the row width equally. Each one reports
        // search text, toggles and clears as separate actions, and gets its option labels through
        // a bound reference on uiState.
        MultiSelectDropdownField(
            label = "Category",
            options = uiState.categoryFilterOptions,
            selected = uiState.selectedCategoryIds,
            searchQuery = uiState.categoryFilterQuery,
            onSearchQueryChange = { onEvent(ItemsUiAction.OnCategoryFilterSearchChanged(it)) },
            onToggle = { onEvent(ItemsUiAction.OnCategoryFilterChanged(it)) },
            onClear = { onEvent(ItemsUiAction.ClearCategoryFilter) },
            getOptionLabel = uiState::categoryFilterLabel,
            modifier = Modifier.weight(1f),
        )
        MultiSelectDropdownField(
            label = "Brand",
            options = uiState.brandFilterOptions,
            selected = uiState.selectedBrandIds,
            searchQuery = uiState.brandFilterQuery,
            onSearchQueryChange = { onEvent(ItemsUiAction.OnBrandFilterSearchChanged(it)) },
            onToggle = { onEvent(ItemsUiAction.OnBrandFilterChanged(it)) },
            onClear = { onEvent(ItemsUiAction.ClearBrandFilter) },
            getOptionLabel = uiState::brandFilterLabel,
            modifier = Modifier.weight(1f),
        )
    }
    // Each chip only sends a toggle action and reads its selected flag back from uiState. A chip
    // therefore changes appearance only after the state holder updates that flag.
    ChipFlowRow(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 4.dp),
    ) {
        FilterChip(
            selected = uiState.showDeactivated,
            onClick = { onEvent(ItemsUiAction.ToggleDeactivatedFilter) },
            label = { Text("Show deactivated") },
        )
        FilterChip(
            selected = uiState.showUnpricedOnly,
            onClick = { onEvent(ItemsUiAction.ToggleUnpricedFilter) },
            label = { Text("Unpriced only") },
        )
        FilterChip(
            selected = uiState.showWithdrawnRateOnly,
            onClick = { onEvent(ItemsUiAction.ToggleWithdrawnRateFilter) },
            label = { Text("Withdrawn rate") },
        )
    }
}

@Composable
internal fun ItemListItem(
    item: ItemUiState,
    isSelected: Boolean,
    onClick: () -> Unit,
) {
    // The background and text colours are chosen as a pair, so the text on a highlighted row uses
    // onPrimaryContainer and stays readable on primaryContainer.
    val backgroundColor =
        if (isSelected) {
            MaterialTheme.colorScheme.primaryContainer
        } else {
            Color.Transparent
        }
    val textColor =
        if (isSelected) {
            MaterialTheme.colorScheme.onPrimaryContainer
        } else {
            MaterialTheme.colorScheme.onSurface
        }

    // background and clickable come before padding, so both the rounded fill and the click area
    // cover the full row, including its 16dp inner padding.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(backgroundColor, shape = RoundedCornerShape(8.dp))
            .clickable(onClick = onClick)
            .padding(16.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Column {
            Text(
                text = item.name,
                fontWeight = FontWeight.Bold,
                color = textColor,
            )
            // Null names are dropped and the rest are joined. Category "Tools" with brand "Brand1"
            // gives "Tools · Brand1", and category "Tools" with no brand gives "Tools". If both
            // are null the line reads "No Category", even though the brand is missing too.
            val taxonomyParts = listOfNotNull(
                item.category?.name,
                item.brand?.name,
            ).ifEmpty { listOf("No Category") }
            Text(
                text = taxonomyParts.joinToString(" · "),
                style = MaterialTheme.typography.bodyMedium,
                color = textColor,
            )
            // The tier line appears only when priceTier is non-null. It always uses the primary
            // colour, whether or not the row is selected.
            item.priceTier?.let { tier ->
                Text(
                    text = "Tier: ${tier.name}",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.primary,
                )
            }
        }
        // The value of gstPercentage.percentage is printed with its own string form followed by
        // "%". For example, 18 gives "GST: 18%".
        Text(
            text = "GST: ${item.gstPercentage.percentage}%",
            style = MaterialTheme.typography.bodySmall,
            color = textColor,
        )
    }
}
