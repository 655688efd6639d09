/*
 * Switch change callback that ignores the new checked value and always sends ToggleItem with the
 * option's id.
 */
package com.brarivex.app.ui.pricetier

internal class TierItemToggleSwitch(private val onEvent: (PriceTiersUiAction) -> Unit, private val option: TierItemOption) : (Boolean) -> Unit {
    override fun invoke(checked: Boolean) {
        onEvent(PriceTiersUiAction.ToggleItem(option.id))
    }
}
