/*
 * Shows a dialog for renaming and deactivating brands. It keeps no state of its own: the caller
 * supplies both the stored brand list and the in-progress edits, and every user action goes back
 * out through onEvent as an ItemsUiAction. Each brand row looks up its pending edit by id and
 * falls back to the stored name. Typed text only appears once the caller feeds the updated
 * editingBrands back in.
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
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarivex.app.ui.common.DistroTextField

@Composable
fun ManageBrandsDialog(
    brands: List<BrandUiState>,
    editingBrands: List<BrandUiState>,
    onEvent: (ItemsUiAction) -> Unit
) {
    // Both the outside-tap dismissal and the Close button send the same dismiss action, so closing
    // never sends UpdateBrandName for edits that were not saved.
    AlertDialog(
        onDismissRequest = { onEvent(ItemsUiAction.DismissManageBrandsDialog) },
        confirmButton = {
            TextButton(onClick = { onEvent(ItemsUiAction.DismissManageBrandsDialog) }) {
                Text("Close")
            }
        },
        title = { Text("Manage Brands") },
        text = {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // An empty brands list shows a message instead of the list, whatever editingBrands
                // contains.
                if (brands.isEmpty()) {
                    Text("No active brands available.")
                } else {
                    LazyColumn(
                        modifier = Modifier
                            .fillMaxWidth()
                            .heightIn(max = 400.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Rows are keyed by brand id, so ids must be unique within brands, because
                        // LazyColumn rejects duplicate keys.
                        items(brands, key = { it.id }) { brand ->
                            val editingBrandState = editingBrands.firstOrNull { it.id == brand.id }
                            val currentEditName = editingBrandState?.name ?: brand.name

                            BrandItemRow(brand, currentEditName, onEvent)
                        }
                    }
                }
            }
        }
    )
}

/**
 * Draws one brand as an editable name field with optional save and deactivate buttons, comparing
 * the shown name against brand.name.
 */
@Composable
private fun BrandItemRow(
    brand: BrandUiState,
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
            // The field is fully controlled by currentEditName, so each keystroke only becomes
            // visible after the caller applies OnEditingBrandNameChanged.
            DistroTextField(
                value = currentEditName,
                onValueChange = { onEvent(ItemsUiAction.OnEditingBrandNameChanged(brand.id, it)) },
                modifier = Modifier.weight(1f),
                label = { Text("Brand Name") },
                singleLine = true
            )
            Spacer(modifier = Modifier.width(8.dp))
            // Save is only offered for a non-blank name that differs from the stored one
            if (currentEditName.isNotBlank() && currentEditName != brand.name) {
                // The compare is exact, so "Acme " against stored "Acme" still offers Save and
                // sends the trailing space unchanged.
                IconButton(onClick = { onEvent(ItemsUiAction.UpdateBrandName(brand.id, currentEditName)) }) {
                    Icon(Icons.Default.Check, contentDescription = "Save")
                }
            }
            // Deactivation is offered on every row, with no confirmation step and no check of
            // pending edits.
            IconButton(onClick = { onEvent(ItemsUiAction.DeactivateBrand(brand.id)) }) {
                Icon(
                    Icons.Default.Delete,
                    contentDescription = "Deactivate Brand",
                    tint = MaterialTheme.colorScheme.error
                )
            }
        }
    }
}
