package com.brarivex.app.ui.items

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import com.brarivex.app.ui.common.ItemSearchField

// Category dropdown selector composable, which wires a search field to the category state.
@Composable
fun CategoryDropdownSelector(
    categoryState: CategoryFormUiState,
    onEvent: (ItemsUiAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Remembered so the same FocusRequester survives recomposition; a fresh instance each time
    // would no longer be attached to the field.
    val focusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current
    // Query edits and picks go out only as events; categoryState is read here, never changed.
    ItemSearchField(
        query = categoryState.categoryQuery,
        onQueryChange = { onEvent(ItemsUiAction.CategoryQueryChanged(it)) },
        filteredItems = categoryState.filteredCategories,
        getName = { it.category.name },
        onItemSelect = {
            onEvent(ItemsUiAction.CategorySelected(it, userSelected = true))
        },
        focusRequester = focusRequester,
        focusManager = focusManager,
        modifier = modifier,
        label = "Category",
    )
}
