/*
 * Holds the parties screen's list, totals, filters and form, and converts parties between the
 * database entity and the text-based UI model. Going to the UI, numbers become strings, and going
 * back, those strings are parsed again, so blank text stands for zero or no value.
 */
package com.brarivex.app.ui.parties

import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.RouteEntity

/**
 * Snapshot for the whole parties screen: the list, receivable and payable totals, active filters,
 * backfill progress and the edit form in one value.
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

/**
 * The entity stores only routeId, so the caller passes the name; when routeId is null the route is
 * null and routeName is ignored. Zero amounts become blank text, and pendingBalance 1234.5 shows
 * as "1234.50" with hasPendingBalance true, while -20.0 sets hasCreditBalance instead.
 */
fun PartyEntity.toUiState(routeName: String): PartyUiState {
    return PartyUiState(
        id = id,
        name = name,
        type = type,
        phone = phone,
        address = address,
        route = routeId?.let { RouteUiState(id = it, name = routeName) },
        state = state,
        gstRegistrationType = gstRegistrationType,
        gstin = gstin,
        panNumber = panNumber,
        dlNumber = dlNumber,
        fssaiNumber = fssaiNumber,
        tradeLicenseNumber = tradeLicenseNumber,
        creditLimit = if (creditLimit == 0.0) "" else creditLimit.toString(),
        quietAfterDays = quietAfterDays?.toString() ?: "",
        openingBalance = if (openingBalance == 0.0) "" else openingBalance.toString(),
        pendingBalance = if (pendingBalance == 0.0) "" else String.format("%.2f", pendingBalance),
        channel = channel,
        partyCode = partyCode,
        hasPendingBalance = pendingBalance > 0,
        hasCreditBalance = pendingBalance < 0,
        // A non-empty id means the party already exists
        shouldShowDeactivate = id.isNotEmpty() && isActive
    )
}

/**
 * A non-null generatedId replaces the form's id, such as when a new party is saved. Unparsable or
 * blank text falls back, so creditLimit "" becomes 0.0 and quietAfterDays "abc" becomes null.
 */
fun PartyUiState.toEntity(generatedId: String? = null): PartyEntity {
    return PartyEntity(
        id = generatedId ?: id,
        type = type,
        name = name,
        phone = phone,
        address = address,
        routeId = route?.id,
        state = state,
        gstRegistrationType = gstRegistrationType,
        gstin = gstin,
        creditLimit = creditLimit.toDoubleOrNull() ?: 0.0,
        openingBalance = openingBalance.toDoubleOrNull() ?: 0.0,
        pendingBalance = pendingBalance.toDoubleOrNull() ?: 0.0,
        panNumber = panNumber,
        dlNumber = dlNumber,
        channel = channel,
        fssaiNumber = fssaiNumber,
        tradeLicenseNumber = tradeLicenseNumber,
        quietAfterDays = quietAfterDays.toIntOrNull()
    )
}

fun RouteEntity.toUiState() = RouteUiState(id = id, name = name)
