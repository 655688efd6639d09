package com.brarivex.app.ui.common

/**
 * Passes a specific item to the consumer when the UI triggers selection.
 */
class ItemClickAction(
    private val onItemClicked: (Any?) -> Unit,
    private val item: Any?,
) : () -> Unit {
    /**
     * Passes the item captured at construction, not one looked up when clicked.
     */
    override fun invoke() = onItemClicked(item)
}
