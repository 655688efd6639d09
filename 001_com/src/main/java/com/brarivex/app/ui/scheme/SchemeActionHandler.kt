/*
 * Wraps SchemesViewModel as a function value that forwards each SchemesUiAction to onEvent.
 */
package com.brarivex.app.ui.scheme

private class SchemeActionHandler(
    private val receiver: SchemesViewModel,
) : (SchemesUiAction) -> Unit {
    override fun invoke(
        action: SchemesUiAction,
    ) {
        receiver.onEvent(action)
    }
}
