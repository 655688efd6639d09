package com.brarivex.app.ui.items

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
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

/**
 * Stateless row: every edit, query change and selection goes out through onEvent, so the caller
 * owns the form and tier state.
 */
@Composable
fun ItemPricingFields(
    itemForm: ItemUiState,
    formState: ItemFormUiState,
    onEvent: (ItemsUiAction) -> Unit
) {
    val focusManager = LocalFocusManager.current
    // remember keeps one FocusRequester across recompositions, so the tier field keeps the same
    // focus target.
    val tierFocusRequester = remember { FocusRequester() }

    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(16.dp),
        verticalAlignment = Alignment.Top
    ) {
        DistroTextField(
            value = itemForm.mrpPerBase,
            onValueChange = { onEvent(ItemsUiAction.MrpPerBaseChanged(it)) },
            label = { Text("MRP / Base") },
            error = formState.mrpError,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal, imeAction = ImeAction.Next),
            modifier = Modifier.weight(1f).enterToAdvance(focusManager, itemForm.mrpPerBase),
            supportingText = if (formState.mrpError) {
                { Text("Required. Must be a non-negative number.", color = MaterialTheme.colorScheme.error) }
            } else {
                null
            },
            singleLine = true
        )

        // Tiers are titled by code, falling back to name when the code is blank; the detail line
        // skips blank parts, e.g. "Retail - R1 - M 10.0% · R Rs. 5.00 · W 2.5%".
        ItemSearchField(
            query = formState.priceTierQuery,
            onQueryChange = { onEvent(ItemsUiAction.PriceTierQueryChanged(it)) },
            value = formState.filteredPriceTiers,
            label = "Price Tier",
            modifier = Modifier.weight(1f),
            itemTitle = { tier -> tier.code.ifBlank { tier.name } },
            onItemSelected = { tier -> onEvent(ItemsUiAction.SelectPriceTier(tier)) },
            focusRequester = tierFocusRequester,
            focusManager = focusManager,
            itemDetail = { tier ->
                val name = tier.name.takeIf { it.isNotBlank() }
                val code = tier.code.takeIf { it.isNotBlank() }
                val summary = tierRateSummary(tier)
                listOfNotNull(name, code, summary).joinToString(" - ")
            }
        )

        IconButton(onClick = { onEvent(ItemsUiAction.ShowNewPriceTierDialog) }) {
            Icon(Icons.Default.Add, contentDescription = "New price tier")
        }
    }
}

/**
 * Builds the margin, retail and wholesale summary, e.g. "M 10.0% · R Rs. 5.00 · W 2.5%".
 */
private fun tierRateSummary(tier: PriceTierUiState): String {
    fun valueLabel(value: Double, mode: RebateMode): String = when (mode) {
        // Percent values print as Double text, so 10 shows as "10.0%".
        RebateMode.Percent -> "${value}%".trimEnd('%')
            .let { "${it.toDoubleOrNull() ?: value}%" }
        // Amounts use two decimals in the default locale's format, e.g. 5 gives "Rs. 5.00".
        RebateMode.Amount -> "Rs. ${"%.2f".format(value)}"
    }

    return "M ${valueLabel(tier.marginValue, tier.marginMode)} \u00b7 R ${valueLabel(tier.retailSchemeValue, tier.retailSchemeMode)} \u00b7 W ${valueLabel(tier.wholesaleSchemeValue, tier.wholesaleSchemeMode)}"
}
