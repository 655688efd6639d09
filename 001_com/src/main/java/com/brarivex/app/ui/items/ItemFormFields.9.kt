package com.brarivex.app.ui.items

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import com.brarivex.app.contracts.enums.GstRate
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.Uom

// This file is part of the item form field helpers. It holds the lambda bodies and small
// formatting helpers that the item form fields use for their labels and change callbacks.
// Listed members used here, declared elsewhere in the class:
//   private fun tierRateSummary(tier: PriceTierUiState): String

private fun onBarcodeUpdated(onEvent: (ItemsUiAction) -> Unit, it: String) = onEvent(ItemsUiAction.OnBarcodeUpdated(it))

private fun onCategoryQueryUpdated(onEvent: (ItemsUiAction) -> Unit, it: String) = onEvent(ItemsUiAction.OnCategoryQueryUpdated(it))

private fun categoryName(it: CategoryUiState): String = it.name

private fun onCategorySelected(onEvent: (ItemsUiAction) -> Unit, it: CategoryUiState) = onEvent(ItemsUiAction.OnCategorySelected(it))

/**
 * Withdrawn rates stay selectable in the list but carry a "(withdrawn)" tag, for example "12%
 * (withdrawn)".
 */
private fun gstOptionLabel(it: GstRate): String = if (it.isWithdrawn) "${it.percentage}% (withdrawn)" else "${it.percentage}%"

private fun onGstPercentageUpdated(onEvent: (ItemsUiAction) -> Unit, it: GstRate) = onEvent(ItemsUiAction.OnGstPercentageUpdated(it))

private fun onGstDropdownExpandedChange(onEvent: (ItemsUiAction) -> Unit, it: Boolean) = onEvent(ItemsUiAction.OnGstDropdownExpandedChange(it))

private fun onCessPercentageUpdated(onEvent: (ItemsUiAction) -> Unit, it: String) = onEvent(ItemsUiAction.OnCessPercentageUpdated(it))

private fun onLowStockLimitUpdated(onEvent: (ItemsUiAction) -> Unit, it: String) = onEvent(ItemsUiAction.OnLowStockLimitUpdated(it))

private fun onSellableExpiryBufferDaysUpdated(onEvent: (ItemsUiAction) -> Unit, it: String) = onEvent(ItemsUiAction.OnSellableExpiryBufferDaysUpdated(it))

private fun onExpiryAlertDaysUpdated(onEvent: (ItemsUiAction) -> Unit, it: String) = onEvent(ItemsUiAction.OnExpiryAlertDaysUpdated(it))

private fun onMrpPerBaseUpdated(onEvent: (ItemsUiAction) -> Unit, it: String) = onEvent(ItemsUiAction.OnMrpPerBaseUpdated(it))

private fun onPriceTierQueryUpdated(onEvent: (ItemsUiAction) -> Unit, it: String) = onEvent(ItemsUiAction.OnPriceTierQueryUpdated(it))

private fun priceTierName(it: PriceTierUiState): String = it.name

private fun onPriceTierSelected(onEvent: (ItemsUiAction) -> Unit, it: PriceTierUiState) = onEvent(ItemsUiAction.OnPriceTierSelected(it))

private fun priceTierRateSummary(it: PriceTierUiState): String = tierRateSummary(it)

private fun formatRebateValue(value: Double, mode: RebateMode): String {
    // Whole numbers drop the trailing ".0", so 5.0 shows as "5" while 2.5 stays "2.5". Negative
    // zero also prints as "0". Values beyond the Long range fail the equality check and fall back
    // to toString, so 1e20 prints as "1.0E20".
    val n = if (value == value.toLong().toDouble()) value.toLong().toString() else value.toString()
    // Only PERCENT gets a "%" suffix. Every other mode is shown as a rupee amount with "₹" in
    // front.
    return if (mode == RebateMode.PERCENT) "$n%" else "₹$n"
}

private fun uomDisplayName(it: Uom): String = it.displayName

private fun onBaseUomUpdated(onEvent: (ItemsUiAction) -> Unit, it: Uom) = onEvent(ItemsUiAction.OnBaseUomUpdated(it))

private fun onBaseUomDropdownExpandedChange(onEvent: (ItemsUiAction) -> Unit, it: Boolean) =
    onEvent(ItemsUiAction.OnBaseUomDropdownExpandedChange(it))

private fun onMidUomUpdated(onEvent: (ItemsUiAction) -> Unit, it: Uom) = onEvent(ItemsUiAction.OnMidUomUpdated(it))

private fun onMidUomDropdownExpandedChange(onEvent: (ItemsUiAction) -> Unit, it: Boolean) =
    onEvent(ItemsUiAction.OnMidUomDropdownExpandedChange(it))

private fun onMidConversionUpdated(onEvent: (ItemsUiAction) -> Unit, it: String) = onEvent(ItemsUiAction.OnMidConversionUpdated(it))

@Composable
private fun midEqualsLabel(itemForm: ItemUiState) {
    // The mid conversion is always expressed in base units. This relies on baseUom being non-null.
    Text("Equals How Many ${itemForm.baseUom.displayName}?")
}

private fun onTopUomUpdated(onEvent: (ItemsUiAction) -> Unit, it: Uom) = onEvent(ItemsUiAction.OnTopUomUpdated(it))

private fun onTopUomDropdownExpandedChange(onEvent: (ItemsUiAction) -> Unit, it: Boolean) =
    onEvent(ItemsUiAction.OnTopUomDropdownExpandedChange(it))

private fun onTopConversionUpdated(onEvent: (ItemsUiAction) -> Unit, it: String) = onEvent(ItemsUiAction.OnTopConversionUpdated(it))

@Composable
private fun topEqualsLabel(itemForm: ItemUiState) {
    // midUom may be null before a middle unit is chosen. The label then reads "Mid UOM" so the top
    // conversion prompt still makes sense.
    Text("Equals How Many ${itemForm.midUom?.displayName ?: "Mid UOM"}?")
}
