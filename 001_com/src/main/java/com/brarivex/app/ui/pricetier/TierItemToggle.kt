/*
 * No-argument click callback that sends a ToggleItem action carrying the captured option's id.
 */
package com.brarivex.app.ui.pricetier

internal class TierItemToggle(private val onEvent: (PriceTiersUiAction) -> Unit, private val option: TierItemOption) : () -> Unit {
    override fun invoke() {
        onEvent(PriceTiersUiAction.ToggleItem(option.id))
    }
}
