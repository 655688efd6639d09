/*
 * Screen outcomes: an error carrying its message text, or a completed customer save.
 */
package com.brarivex.app.ui.customer

sealed interface AddCustomerUiEffect {
    data class ShowError(val message: String) : AddCustomerUiEffect
    data object CustomerSaved : AddCustomerUiEffect
}
