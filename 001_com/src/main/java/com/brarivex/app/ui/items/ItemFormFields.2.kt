package com.brarivex.app.ui.items

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Edit
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// The brand field row places the brand dropdown and its two icon buttons beside a filler spacer.
@Composable
fun ItemBrandField(
    formState: ItemFormUiState,
    onEvent: (ItemsUiAction) -> Unit,
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
    ) {
        Row(
            modifier = Modifier.weight(1f),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Its weight makes the dropdown take only the space left once both icon buttons are
            // measured, so the buttons never get squeezed out.
            BrandDropdownSelector(
                brandState = formState.brandState,
                onEvent = onEvent,
                modifier = Modifier.weight(1f),
            )
            IconButton(onClick = { onEvent(ItemsUiAction.ShowNewBrandDialog) }) {
                Icon(imageVector = Icons.Default.Add, contentDescription = null)
            }
            IconButton(onClick = { onEvent(ItemsUiAction.ShowManageBrandsDialog) }) {
                Icon(imageVector = Icons.Default.Edit, contentDescription = null)
            }
        }
        // The spacer's weight equals the inner row's, so the brand controls get half of the width
        // left after the 16dp gap; without it they would fill the whole row.
        Spacer(modifier = Modifier.weight(1f))
    }
}
