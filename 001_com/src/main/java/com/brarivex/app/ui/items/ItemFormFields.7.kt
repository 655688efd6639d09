package com.brarivex.app.ui.items

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.ui.common.EnumDropdownSelector

/**
 * Base unit picker for the item form. It holds no state of its own, so a pick or toggle shows only
 * after onEvent leads the caller to pass new itemForm or isExpanded.
 */
@Composable
fun ItemBaseUomField(
    itemForm: ItemUiState,
    isExpanded: Boolean,
    onEvent: (ItemsUiAction) -> Unit
) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // selected is given as displayName, the same text optionLabel yields for each entry.
        EnumDropdownSelector(
            values = Uom.entries,
            selected = itemForm.baseUom.displayName,
            optionLabel = { it.displayName },
            onSelected = { onEvent(ItemsUiAction.OnBaseUomChanged(it)) },
            expanded = isExpanded,
            onExpandedChange = { onEvent(ItemsUiAction.OnBaseUomDropdownToggled(it)) },
            label = "Base UOM",
            modifier = Modifier.weight(1f)
        )
        // Empty half keeps the selector at the same width as paired fields
        Spacer(modifier = Modifier.weight(1f))
    }
}
