/*
 * Lists every input the add-customer form can send as one sealed type, so a `when` over it can be
 * exhaustive; edits carry the raw text typed and selections carry the chosen value.
 */
package com.brarivex.app.ui.customer

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState

sealed interface AddCustomerUiAction {
    data class NameChanged(val value: String) : AddCustomerUiAction
    data class PhoneChanged(val value: String) : AddCustomerUiAction
    data class AddressChanged(val value: String) : AddCustomerUiAction
    /**
     * Carries only the search text typed; a chosen route is sent separately as RouteSelected.
     */
    data class RouteQueryChanged(val query: String) : AddCustomerUiAction
    data class RouteSelected(val route: RouteOption) : AddCustomerUiAction
    data class StateQueryChanged(val query: String) : AddCustomerUiAction
    data class StateSelected(val state: IndianState) : AddCustomerUiAction
    data class GstTypeSelected(val type: GstRegistrationType) : AddCustomerUiAction
    data class GstinChanged(val value: String) : AddCustomerUiAction
    data class PanNumberChanged(val value: String) : AddCustomerUiAction
    data class DlNumberChanged(val value: String) : AddCustomerUiAction
    data class ChannelSelected(val channel: CustomerChannel) : AddCustomerUiAction
    /**
     * It has no fields, so a single shared instance serves every save request.
     */
    data object Save : AddCustomerUiAction
}
