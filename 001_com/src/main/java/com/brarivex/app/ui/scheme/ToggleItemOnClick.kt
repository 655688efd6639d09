package com.brarivex.app.ui.scheme

// Click handler that asks to toggle the given scheme item.
private class ToggleItemOnClick(
    private val onEvent: (SchemesUiAction) -> Unit,
    private val option: SchemeItemOption,
) : () -> Unit {
    override fun invoke() {
        // Only the id is sent, so whoever handles ToggleItem decides the new state.
        onEvent(SchemesUiAction.ToggleItem(option.id))
    }
}
