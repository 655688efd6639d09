/*
 * Holds one party's form and list values as an immutable snapshot, with amounts such as credit
 * limit and balances kept as raw strings so partially typed input survives; two computed
 * properties derive form behaviour from the id and GST registration type.
 */
package com.brarivex.app.ui.parties

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType

data class PartyUiState(
    val id: String = "",
    val name: String = "",
    val type: PartyType = PartyType.CUSTOMER,
    val phone: String = "",
    val address: String = "",
    val route: RouteUiState? = null,
    val state: IndianState? = null,
    val gstRegistrationType: GstRegistrationType = GstRegistrationType.UNREGISTERED,
    val gstin: String = "",
    val panNumber: String = "",
    val dlNumber: String = "",
    val fssaiNumber: String = "",
    val tradeLicenseNumber: String = "",
    val creditLimit: String = "",
    val quietAfterDays: String = "",
    val openingBalance: String = "",
    val pendingBalance: String = "",
    val channel: CustomerChannel = CustomerChannel.RETAIL,
    val partyCode: String? = null,
    val hasPendingBalance: Boolean = false,
    val hasCreditBalance: Boolean = false,
    val isSelected: Boolean = false,
    val shouldShowDeactivate: Boolean = false,
) {
    /**
     * Blank covers whitespace-only ids too, so a default-constructed state counts as a new entry.
     */
    val isNewEntry: Boolean get() = id.isBlank()
    /**
     * Only REGULAR registration returns true; the default UNREGISTERED and every other type return
     * false.
     */
    val isGstinRequired: Boolean get() = gstRegistrationType == GstRegistrationType.REGULAR
}
