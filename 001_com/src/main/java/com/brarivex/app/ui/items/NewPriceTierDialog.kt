/*
 * Renders the dialog for entering a new price tier. Every field value is read from
 * PriceTierFormUiState, and every edit goes out through onEvent as an ItemsUiAction, so the dialog
 * keeps no state of its own. The fields only change after the caller handles the action and passes
 * an updated form back. ModeField pairs a decimal text input with two chips that choose between
 * percent and rupee amounts.
 */
package com.brarivex.app.ui.items

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.TargetRateHelper

/**
 * This is built once at file level and shared by every ModeField input, so each one shows a
 * decimal keypad.
 */
private val numeric = KeyboardOptions(keyboardType = KeyboardType.Decimal)

/**
 * Dialog for adding a new price tier: the tier name, the target-rate helper
 * (MRP, target rate and trade margin) and the trade margin, retail and wholesale
 * schemes. Confirming sends [ItemsUiAction.AddNewPriceTier].
 */
@Composable
fun NewPriceTierDialog(form: PriceTierFormUiState, onEvent: (ItemsUiAction) -> Unit) {
    // Tapping outside the dialog and pressing CANCEL send the same dismiss action. The dialog only
    // disappears when the caller stops composing it.
    AlertDialog(
        onDismissRequest = { onEvent(ItemsUiAction.DismissNewPriceTierDialog) },
        confirmButton = {
            TextButton(onClick = { onEvent(ItemsUiAction.AddNewPriceTier) }, enabled = form.canSave) { Text("ADD & EDIT SCHEMES") }
        },
        dismissButton = { TextButton(onClick = { onEvent(ItemsUiAction.DismissNewPriceTierDialog) }) { Text("CANCEL") } },
        title = { Text("Price Tier") },
        text = {
            Column(modifier = Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(10.dp)) {
                // Unlike the ModeField inputs, the tier name is neither truncated nor given a
                // numeric keyboard.
                DistroTextField(
                    value = form.newTierName,
                    onValueChange = { onEvent(ItemsUiAction.OnNewTierNameUpdated(it)) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Tier name") },
                    singleLine = true,
                )
                // Arguments are passed by position. The helper receives the margin mode and the
                // retail value and mode, but not the current margin. It reports through the same
                // OnNewTierMarginUpdated action as the Trade margin field below, so both paths
                // land in newTierMargin.
                TargetRateHelper(
                    form.newTierMrp,
                    { onEvent(ItemsUiAction.OnNewTierMrpUpdated(it)) },
                    form.newTierTargetRate,
                    { onEvent(ItemsUiAction.OnNewTierTargetRateUpdated(it)) },
                    form.newTierMarginMode,
                    form.newTierRetailValue,
                    form.newTierRetailMode,
                    { onEvent(ItemsUiAction.OnNewTierMarginUpdated(it)) },
                )

                ModeField("Trade margin", form.newTierMargin, form.newTierMarginMode,
                    onValue = { onEvent(ItemsUiAction.OnNewTierMarginUpdated(it)) },
                    onMode = { onEvent(ItemsUiAction.OnNewTierMarginModeUpdated(it)) })
                ModeField("Retail scheme", form.newTierRetailValue, form.newTierRetailMode,
                    onValue = { onEvent(ItemsUiAction.OnNewTierRetailValueUpdated(it)) },
                    onMode = { onEvent(ItemsUiAction.OnNewTierRetailModeUpdated(it)) })
                ModeField("Wholesale scheme", form.newTierWholesaleValue, form.newTierWholesaleMode,
                    onValue = { onEvent(ItemsUiAction.OnNewTierWholesaleValueUpdated(it)) },
                    onMode = { onEvent(ItemsUiAction.OnNewTierWholesaleModeUpdated(it)) })
            }
        },
    )
}

@Composable
private fun ModeField(
    label: String,
    value: String,
    mode: RebateMode,
    onValue: (String) -> Unit,
    onMode: (RebateMode) -> Unit,
) {
    // Weight 1f gives the text field whatever width the two chips leave over.
    Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        DistroTextField(
            value = value,
            // Input is capped at 6 characters
            onValueChange = { onValue(it.take(6)) },
            modifier = Modifier.weight(1f),
            label = { Text(label) },
            keyboardOptions = numeric,
            singleLine = true,
        )
        // A chip tap only reports a mode through onMode, and the highlight follows the mode passed
        // back in. Tapping the chip that is already selected sends the same mode again.
        FilterChip(selected = mode == RebateMode.PERCENT, onClick = { onMode(RebateMode.PERCENT) }, label = { Text("%") })
        FilterChip(selected = mode == RebateMode.AMOUNT, onClick = { onMode(RebateMode.AMOUNT) }, label = { Text("₹") })
    }
}
