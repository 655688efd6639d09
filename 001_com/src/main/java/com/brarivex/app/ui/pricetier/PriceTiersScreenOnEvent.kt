/*
 * Wraps the view model as a plain function that hands each action straight to onEvent.
 */
package com.brarivex.app.ui.pricetier

internal class PriceTiersScreenOnEvent(private val viewModel: PriceTiersViewModel) : (PriceTiersUiAction) -> Unit {
    override fun invoke(action: PriceTiersUiAction) {
        viewModel.onEvent(action)
    }
}
