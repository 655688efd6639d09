/*
 * Holds everything the party form screen shows: the party being edited, one error flag per
 * validated field, route sub-form state, state search text with its matching states, dropdown
 * expansion and save outcome.
 */
package com.brarivex.app.ui.parties

import com.brarivex.app.contracts.enums.IndianState

/**
 * A fresh form starts with every IndianState entry listed, no field errors, and no save outcome,
 * since saveSuccess is false and saveError is null.
 */
data class PartyFormUiState(
    val party: PartyUiState = PartyUiState(),
    val nameError: Boolean = false,
    val phoneError: Boolean = false,
    val stateError: Boolean = false,
    val gstinError: Boolean = false,
    val routeError: Boolean = false,
    val creditLimitError: Boolean = false,
    val quietAfterDaysError: Boolean = false,
    val openingBalanceError: Boolean = false,
    val routeState: RouteFormUiState = RouteFormUiState(),
    val stateQuery: String = "",
    val filteredStates: List<IndianState> = IndianState.entries,
    val isGstRegTypeDropdownExpanded: Boolean = false,
    val saveSuccess: Boolean = false,
    val saveError: String? = null,
    val hasTransactions: Boolean = false
)
