/*
 * Click handler that sends the view model an OpenLedger action carrying the captured row's party
 * id and name.
 */
package com.brarivex.app.ui.reports

internal class OpenLedgerClick(
    private val viewModel: CustomerPerformanceViewModel,
    private val row: CustomerPerformanceRow
) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(CustomerPerformanceAction.OpenLedger(row.partyId, row.partyName))
    }
}
