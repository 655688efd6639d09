/*
 * Declares the inputs the party outstanding screen can send: typed or picked as-of date, party
 * type filter, hiding settled parties, sort column toggles and export requests.
 */
package com.brarivex.app.ui.partyoutstanding

import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.export.ExportFormat

sealed interface PartyOutstandingAction {
    data class UpdateAsOfDateText(val text: String) : PartyOutstandingAction
    /**
     * The picked date arrives as epoch milliseconds.
     */
    data class PickAsOfDate(val epochMillis: Long) : PartyOutstandingAction
    data class SetPartyType(val partyType: PartyType) : PartyOutstandingAction
    data object ToggleHideSettled : PartyOutstandingAction
    data class ToggleSort(val field: AgingSortField) : PartyOutstandingAction
    data class Export(val format: ExportFormat) : PartyOutstandingAction
}
