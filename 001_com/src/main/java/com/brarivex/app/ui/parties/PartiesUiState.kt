package com.brarivex.app.ui.parties

import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType

/**
 * Defaults describe the screen before loading: no parties, zero totals, no filters applied, and an
 * empty form.
 */
data class PartiesUiState(
    val parties: List<PartyUiState> = emptyList(),
    val totalReceivables: Double = 0.0,
    val totalPayables: Double = 0.0,
    val searchQuery: String = "",
    val selectedPartyType: PartyType? = null,
    val showDeactivated: Boolean = false,
    val showMissingStateOnly: Boolean = false,
    val missingStateCount: Int = 0,
    val homeState: IndianState? = null,
    val isBackfilling: Boolean = false,
    val formState: PartyFormUiState = PartyFormUiState()
)
