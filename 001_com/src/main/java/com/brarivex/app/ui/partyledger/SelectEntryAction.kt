/*
 * A click callback that asks the view model to select one fixed ledger entry.
 */
package com.brarivex.app.ui.partyledger

import com.brarivex.app.repository.LedgerEntry

internal class SelectEntryAction(
    private val viewModel: PartyLedgerViewModel,
    private val entry: LedgerEntry
) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(PartyLedgerAction.SelectEntry(entry))
    }
}
