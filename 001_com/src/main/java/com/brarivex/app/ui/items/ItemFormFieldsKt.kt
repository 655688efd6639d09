package com.brarivex.app.ui.items

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.EnumDropdownSelector
import com.brarivex.app.ui.common.enterToAdvance

/**
 * Holds no state of its own: the selection, the dropdown's expanded flag and the conversion text
 * all come from itemForm, and every change goes out through onEvent. Picking "None" sends
 * OnMidUomUpdated(null), which shows an empty selection and disables the conversion field.
 */
@Composable
fun ItemMidUomFields(
    itemForm: ItemUiState,
    isExpanded: Boolean,
    onEvent: (ItemsUiAction) -> Unit
) {
    // Both children use weight(1f), so they split the width left after the 16 dp gap equally. Top
    // alignment keeps their tops level if one grows taller.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // Mid UOM Dropdown (Optional)
        EnumDropdownSelector(
            entries = Uom.entries,
            selectedValue = itemForm.midUom?.displayName ?: "",
            onDisplayName = { it.displayName },
            onSelected = { onMidUomSelected(onEvent, it) },
            expanded = isExpanded,
            onExpandedChange = { onMidExpandedChanged(onEvent, it) },
            label = "Mid UOM (Optional)",
            modifier = Modifier.weight(1f),
            nullLabel = "None",
            onNullSelected = {
                onEvent(ItemsUiAction.OnMidUomUpdated(null))
            }
        )

        // Conditional Mid Conversion Field
        DistroTextField(
            value = itemForm.midConversion,
            onValueChange = { onMidConversionChanged(onEvent, it) },
            modifier = Modifier
                .weight(1f)
                .enterToAdvance(LocalFocusManager.current, itemForm.midConversion),
            // Enabled only when a Mid UOM is selected
            enabled = itemForm.midUom != null,
            content = { midConversionContent(itemForm) },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            singleLine = true
        )
    }
}
