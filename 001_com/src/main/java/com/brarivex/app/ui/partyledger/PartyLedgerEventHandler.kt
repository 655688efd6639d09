package com.brarivex.app.ui.partyledger

private class PartyLedgerEventHandler(private val viewModel: PartyLedgerViewModel) :
    (PartyLedgerAction) -> Unit {
    /**
     * Every action goes straight to the view model, unfiltered.
     */
    override fun invoke(event: PartyLedgerAction) = viewModel.onEvent(event)
}
