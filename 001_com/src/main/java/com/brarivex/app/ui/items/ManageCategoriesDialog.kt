/*
 * Shows a dialog for renaming and deactivating categories, one card per category in a scrolling
 * list. The dialog keeps no state: draft names come from editingCategories, matched to each
 * category by id. Every edit, confirm, deactivate and dismiss is sent to the caller as an
 * ItemsUiAction through onEvent.
 */
package com.brarivex.app.ui.items

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.brarivex.app.ui.common.DistroTextField

@Composable
fun ManageCategoriesDialog(
    categories: List<CategoryUiState>,
    editingCategories: List<CategoryUiState>,
    onEvent: (ItemsUiAction) -> Unit
) {
    // Tapping outside and pressing Done send the same dismiss action, so the dialog itself saves
    // nothing; a draft only takes effect through the row's confirm button.
    AlertDialog(
        onDismissRequest = { onEvent(ItemsUiAction.DismissManageCategoriesDialog) },
        confirmButton = {
            TextButton(onClick = { onEvent(ItemsUiAction.DismissManageCategoriesDialog) }) { Text("Done") }
        },
        title = { Text("Manage Categories") },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // With no categories, only this message is shown and no list is built.
                if (categories.isEmpty()) {
                    Text("No active categories available.")
                } else {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 400.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Keying rows by id keeps each row's identity when categories change. A
                        // category with no entry in editingCategories gets an empty draft, so its
                        // field starts blank rather than showing the current name.
                        items(categories, key = { it.id }) { category ->
                            CategoryItemRow(
                                category = category,
                                currentEditName = editingCategories.find { it.id == category.id }?.name ?: "",
                                onEvent = onEvent
                            )
                        }
                    }
                }
            }
        }
    )
}

@Composable
private fun CategoryItemRow(
    category: CategoryUiState,
    currentEditName: String,
    onEvent: (ItemsUiAction) -> Unit
) {
    Card(modifier = Modifier.fillMaxWidth()) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(8.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Each keystroke sends the whole new text with the category id, and the field shows
            // only what comes back in editingCategories.
            DistroTextField(
                value = currentEditName,
                onValueChange = { newName ->
                    onEvent(ItemsUiAction.OnEditingCategoryNameChanged(category.id, newName))
                },
                modifier = Modifier.weight(1f),
                label = { Text("Category Name") },
                singleLine = true
            )
            Spacer(Modifier.width(8.dp))
            // The confirm button appears only for a real change, e.g. with name "Tools" a draft of
            // "Tool" shows it, while "Tools" or "   " hides it.
            if (currentEditName.isNotBlank() && currentEditName != category.name) {
                IconButton(onClick = { onEvent(ItemsUiAction.UpdateCategoryName(category.id, currentEditName)) }) {
                    Text("✓", fontWeight = FontWeight.Bold)
                }
            }
            // Deactivate is offered for every row, whatever the draft, and sends only the id with
            // no confirmation step.
            IconButton(onClick = { onEvent(ItemsUiAction.DeactivateCategory(category.id)) }) {
                Text("✕", fontWeight = FontWeight.ExtraBold)
            }
        }
    }
}
