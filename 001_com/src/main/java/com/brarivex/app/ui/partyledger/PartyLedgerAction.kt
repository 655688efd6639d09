/*
 * Declares every input the ledger UI can dispatch as one sealed type, so a when over
 * PartyLedgerAction must handle each case.
 */
package com.brarivex.app.ui.partyledger

import com.brarivex.app.export.ExportFormat
import com.brarivex.app.repository.LedgerEntry

sealed interface PartyLedgerAction {
    data class UpdatePartyQuery(val query: String) : PartyLedgerAction
    data class SelectParty(val party: PartyOption?) : PartyLedgerAction
    /**
     * The Text variants carry raw typed input, while the Pick variants carry a chosen instant in
     * epoch milliseconds.
     */
    data class UpdateFromDateText(val text: String) : PartyLedgerAction
    data class UpdateToDateText(val text: String) : PartyLedgerAction
    data class PickFromDate(val epochMillis: Long) : PartyLedgerAction
    data class PickToDate(val epochMillis: Long) : PartyLedgerAction
    data class SelectEntry(val entry: LedgerEntry?) : PartyLedgerAction
    data object ReprintInvoice : PartyLedgerAction
    data object ShareOnWhatsApp : PartyLedgerAction
    data class Export(val format: ExportFormat) : PartyLedgerAction
}
