package com.brarivex.app.ui.items

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ExposedDropdownMenuAnchorType
import androidx.compose.material3.ExposedDropdownMenuBox
import androidx.compose.material3.ExposedDropdownMenuDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.enterToAdvance
import compose.icons.FeatherIcons
import compose.icons.feathericons.Edit
import compose.icons.feathericons.Plus

// Name field and category selector with its add/manage buttons, side by side.
@Composable
internal fun ItemNameAndCategoryFields(
    itemForm: ItemUiState,
    formState: ItemFormUiState,
    nameFocusRequester: FocusRequester,
    onEvent: (ItemsUiAction) -> Unit,
) {
    val focusManager = LocalFocusManager.current
    Row(
        Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // remember(onEvent) keeps the same callback across recompositions and builds a new one
        // only when onEvent changes.
        DistroTextField(
            value = itemForm.name,
            onValueChange = remember(onEvent) { { v -> onEvent(ItemsUiAction.OnItemNameChanged(v)) } },
            label = { Text("Item name *") },
            modifier = Modifier.weight(1f)
                .focusRequester(nameFocusRequester)
                .enterToAdvance(focusManager, itemForm.name),
            isError = formState.nameError || formState.duplicateNameError,
            supportingText = when {
                // Checked before the duplicate case, so when both flags are set the "required"
                // message is shown; isError above is true for either flag.
                formState.nameError -> {
                    { Text("Item name is required") }
                }

                formState.duplicateNameError -> {
                    { Text("An item with this name already exists") }
                }

                else -> null
            },
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
        )

        // Both this row and the name field have weight 1f, so each takes half the width left after
        // the 16dp gap.
        Row(
            modifier = Modifier.weight(1f),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CategoryDropdownSelector(
                categoryState = formState.categoryState,
                onEvent = onEvent,
                modifier = Modifier.weight(1f),
            )
            // Add new category
            IconButton(onClick = remember(onEvent) { { onEvent(ItemsUiAction.ShowNewCategoryDialog) } }) {
                Icon(FeatherIcons.Plus, contentDescription = "Add category")
            }

            // Manage categories
            IconButton(onClick = remember(onEvent) { { onEvent(ItemsUiAction.ShowManageCategoriesDialog) } }) {
                Icon(FeatherIcons.Edit, contentDescription = "Manage categories")
            }
        }
    }
}

/**
 * ExposedDropdownMenuBox and its menu are experimental Material3 APIs.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategoryDropdownSelector(
    categoryState: CategoryFormUiState,
    onEvent: (ItemsUiAction) -> Unit,
    modifier: Modifier = Modifier,
) {
    // Kept in local state rather than the UI state, so the menu is closed again whenever this
    // leaves the composition.
    var expanded by remember { mutableStateOf(false) }
    // A null categoryId, or one not in the list, leaves this null and the field shows "None".
    val selectedCategory = categoryState.categories.find { it.id == categoryState.categoryId }

    ExposedDropdownMenuBox(
        expanded = expanded,
        onExpandedChange = { expanded = it },
        modifier = modifier,
    ) {
        // The text can't be edited. The value changes only through the menu items below, and the
        // anchor type makes a tap open the menu instead.
        DistroTextField(
            value = selectedCategory?.name ?: "None",
            onValueChange = {},
            readOnly = true,
            label = { Text("Category") },
            trailingIcon = { ExposedDropdownMenuDefaults.TrailingIcon(expanded = expanded) },
            modifier = Modifier.menuAnchor(ExposedDropdownMenuAnchorType.PrimaryNotEditable),
        )

        ExposedDropdownMenu(
            expanded = expanded,
            onDismissRequest = { expanded = false },
        ) {
            // Sends null to clear the selection, so "None" is always the first entry.
            DropdownMenuItem(
                text = { Text("None") },
                onClick = {
                    onEvent(ItemsUiAction.OnCategorySelected(null))
                    expanded = false
                },
                contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding,
            )
            // Entries follow the order of categoryState.categories.
            categoryState.categories.forEach { category ->
                DropdownMenuItem(
                    text = { Text(category.name) },
                    onClick = {
                        onEvent(ItemsUiAction.OnCategorySelected(category))
                        expanded = false
                    },
                    contentPadding = ExposedDropdownMenuDefaults.ItemContentPadding,
                )
            }
        }
    }
}
