/*
 * Forwards each ledger action it receives straight to the view model's onEvent.
 */
package com.brarivex.app.ui.partyledger

internal class PartyLedgerEventHandler(private val viewModel: PartyLedgerViewModel) :
    (PartyLedgerAction) -> Unit {
    override fun invoke(event: PartyLedgerAction) = viewModel.onEvent(event)
}
