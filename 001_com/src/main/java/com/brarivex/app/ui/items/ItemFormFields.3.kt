package com.brarivex.app.ui.items

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.ItemSearchField
import com.brarivex.app.ui.common.enterToAdvance

@Composable
fun BrandDropdownSelector(
    brandState: BrandFormUiState,
    onEvent: (ItemsUiAction) -> Unit,
    modifier: Modifier = Modifier
) {
    // remember keeps one FocusRequester across recompositions, so the search field keeps the same
    // requester.
    val brandFocusRequester = remember { FocusRequester() }
    val focusManager = LocalFocusManager.current

    // The text shown is always brandState.brandQuery; typing and picking only send events, so the
    // field changes after the state does.
    ItemSearchField(
        query = brandState.brandQuery,
        onQueryChange = { query -> onEvent(ItemsUiAction.OnBrandQueryChange(query)) },
        filteredItems = brandState.filteredBrands,
        getItemText = { it.name },
        onItemSelected = { brand -> onEvent(ItemsUiAction.OnBrandSelected(brand)) },
        focusRequester = brandFocusRequester,
        focusManager = focusManager,
        modifier = modifier,
        label = "Brand"
    )
}

@Composable
fun ItemHsnAndBarcodeFields(
    itemForm: ItemUiState,
    formState: ItemFormUiState,
    onEvent: (ItemsUiAction) -> Unit
) {
    val focusManager = LocalFocusManager.current
    // Both fields take weight(1f), so they split the row equally after the 16dp gap. Top alignment
    // keeps the inputs level when only the HSN field grows to show its error text.
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        // supportingText is passed only when an HSN error message exists; otherwise null leaves no
        // helper line.
        DistroTextField(
            value = itemForm.hsnCode,
            onValueChange = { onEvent(ItemsUiAction.OnHsnCodeChange(it)) },
            label = { Text("HSN Code") },
            modifier = Modifier.weight(1f).enterToAdvance(focusManager, itemForm.hsnCode),
            isError = formState.hsnError,
            supportingText = formState.hsnErrorMessage?.let { msg -> { Text(msg) } },
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
            singleLine = true
        )
        // Barcode shows no error state and uses the default keyboard type.
        DistroTextField(
            value = itemForm.barcode,
            onValueChange = { onEvent(ItemsUiAction.OnBarcodeChange(it)) },
            label = { Text("Barcode") },
            modifier = Modifier.weight(1f).enterToAdvance(focusManager, itemForm.barcode),
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            singleLine = true
        )
    }
}
