package com.brarivex.app.ui.items

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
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
 * Stateless: the caller owns the form state and the dropdown's open flag, and every edit goes back
 * only through onEvent as an ItemsUiAction.
 */
@Composable
fun ItemTopUomFields(
    itemForm: ItemUiState,
    isExpanded: Boolean,
    onEvent: (ItemsUiAction) -> Unit
) {
    // Both children take weight 1f, so they split the row's width equally after the 16dp gap.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // With no top unit the selector shows a blank value. Choosing "None" sends
        // OnTopUomUpdated(null), which clears the unit and so disables the conversion field.
        EnumDropdownSelector(
            options = Uom.entries,
            selectedOption = itemForm.topUom?.displayName.orEmpty(),
            getLabel = ::topUomDisplayName,
            onOptionSelected = { selected -> onTopUomSelected(onEvent, selected) },
            expanded = isExpanded,
            onExpandedChange = { expanded -> onTopUomExpandedChanged(onEvent, expanded) },
            label = "Top UOM (Optional)",
            modifier = Modifier.weight(1f),
            nullOptionLabel = "None",
            onNullSelected = { onEvent(ItemsUiAction.OnTopUomUpdated(null)) }
        )

        // The conversion field is enabled only while a top unit is selected, because the ratio has
        // no meaning without a unit. The Done IME action marks this as the last input in the row.
        DistroTextField(
            value = itemForm.topConversion,
            onValueChange = { value -> onTopConversionChanged(onEvent, value) },
            modifier = Modifier
                .weight(1f)
                .enterToAdvance(LocalFocusManager.current, itemForm.topConversion),
            enabled = itemForm.topUom != null,
            label = {
                topUomConversionLabel(itemForm)
            },
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            ),
            singleLine = true
        )
    }
}

private fun topUomDisplayName(it: Uom): String = it.displayName

private fun onTopUomSelected(onEvent: (ItemsUiAction) -> Unit, it: Uom) = onEvent(ItemsUiAction.OnTopUomUpdated(it))

private fun onTopUomExpandedChanged(onEvent: (ItemsUiAction) -> Unit, it: Boolean) = onEvent(ItemsUiAction.OnTopUomExpandedChanged(it))

private fun onTopConversionChanged(onEvent: (ItemsUiAction) -> Unit, it: String) = onEvent(ItemsUiAction.OnTopConversionUpdated(it))

// Label of the conversion field, naming the selected top unit when there is one
@Composable
private fun topUomConversionLabel(itemForm: ItemUiState) {
    Text(text = itemForm.topUom?.let { "Conv. per ${it.displayName}" } ?: "Top Conv.")
}

private fun itemNameChanged(onEvent: (ItemsUiAction) -> Unit, it: String) = onEvent(ItemsUiAction.OnNameUpdated(it))

private fun brandQueryChanged(onEvent: (ItemsUiAction) -> Unit, it: String) = onEvent(ItemsUiAction.OnBrandQueryUpdated(it))

private fun brandName(it: BrandUiState): String = it.name

private fun brandSelected(onEvent: (ItemsUiAction) -> Unit, it: BrandUiState) = onEvent(ItemsUiAction.OnBrandSelected(it))

@Composable
private fun hsnMessageText(message: String) {
    Text(text = message)
}

private fun hsnCodeChanged(onEvent: (ItemsUiAction) -> Unit, it: String) = onEvent(ItemsUiAction.OnHsnCodeUpdated(it))
