package com.brarivex.app.ui.items

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.EnumDropdownSelector
import com.brarivex.app.ui.common.enterToAdvance

/**
 * Holds no state. The dropdown's open flag and the expiry error come from the caller, and every
 * edit or toggle goes back through onEvent.
 */
@Composable
fun ItemGstAndStockFields(
    itemForm: ItemUiState,
    isGstDropdownExpanded: Boolean,
    expiryAlertError: Boolean,
    onEvent: (ItemsUiAction) -> Unit
) {
    // One focus manager is shared by every field, so Enter can move focus along the row and into
    // the next one.
    val focusManager = LocalFocusManager.current

    // Equal weights split the row into three columns of the same width.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        Column(Modifier.weight(1f)) {
            // Live rates, plus the item's saved rate when that rate has been withdrawn.
            EnumDropdownSelector(
                entries = GstRate.selectable.let {
                    // Appended last, so a withdrawn rate sits after the live ones. Once a live
                    // rate is picked, the state no longer holds a withdrawn rate, so it drops out
                    // of the list.
                    if (itemForm.gstPercentage.isWithdrawn()) it + itemForm.gstPercentage else it
                },
                // The label shows the saved rate.
                value = "${itemForm.gstPercentage.percentage}%",
                displayText = { "${it.percentage}%" },
                onSelected = { onEvent(ItemsUiAction.GstPercentageChanged(it)) },
                expanded = isGstDropdownExpanded,
                onExpandedChange = { onEvent(ItemsUiAction.GstDropdownExpandedChanged(it)) },
                label = "GST %",
                modifier = Modifier.fillMaxWidth()
            )
            // Uses the same check as the entries list, so the warning and the extra entry appear
            // and disappear together.
            if (itemForm.gstPercentage.isWithdrawn()) {
                Text(
                    text = "This slab no longer exists — most 12% goods moved to 5%, " +
                        "the rest to 18%. Check this item's correct rate and change it.",
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.error,
                    modifier = Modifier.padding(start = 16.dp, top = 4.dp)
                )
            }
        }
        // Field text is passed through as typed on each change. Any parsing or checking of these
        // numbers happens outside this composable.
        DistroTextField(
            value = itemForm.cessPercentage,
            onValueChange = { value -> onEvent(ItemsUiAction.CessPercentageChanged(value)) },
            label = { Text("Cess %") },
            placeholder = { Text("0") },
            modifier = Modifier.weight(1f).enterToAdvance(focusManager, itemForm.cessPercentage),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            singleLine = true
        )
        DistroTextField(
            value = itemForm.lowStockLimit,
            onValueChange = { value -> onEvent(ItemsUiAction.LowStockLimitChanged(value)) },
            label = { Text("Low Stock Limit") },
            modifier = Modifier.weight(1f).enterToAdvance(focusManager, itemForm.lowStockLimit),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            singleLine = true
        )
    }

    Spacer(Modifier.height(16.dp))

    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(16.dp)) {
        DistroTextField(
            value = itemForm.sellableExpiryBufferDays,
            onValueChange = { value -> onEvent(ItemsUiAction.SellableExpiryBufferDaysChanged(value)) },
            label = { Text("Sellable buffer (days)") },
            modifier = Modifier.weight(1f).enterToAdvance(focusManager, itemForm.sellableExpiryBufferDays),
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            singleLine = true
        )
        DistroTextField(
            value = itemForm.expiryAlertDays,
            onValueChange = { value -> onEvent(ItemsUiAction.ExpiryAlertDaysChanged(value)) },
            label = { Text("Alert before shelf life (days)") },
            modifier = Modifier.weight(1f).enterToAdvance(focusManager, itemForm.expiryAlertDays),
            supportingText = if (expiryAlertError) {
                { Text("Invalid number of days") }
            } else null,
            isError = expiryAlertError,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            singleLine = true
        )
    }
}
