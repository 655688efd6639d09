package com.brarivex.app.ui.scheme

// Checked-change handler; the new checked state is ignored and the item is simply toggled.
private class ToggleItemOnCheckedChange(
    private val onEvent: (SchemesUiAction) -> Unit,
    private val option: SchemeItemOption,
) : (Boolean) -> Unit {
    /**
     * Sends the same action as a click, so row and checkbox behave identically.
     */
    override fun invoke(checked: Boolean) {
        onEvent(SchemesUiAction.ToggleItem(option.id))
    }
}
