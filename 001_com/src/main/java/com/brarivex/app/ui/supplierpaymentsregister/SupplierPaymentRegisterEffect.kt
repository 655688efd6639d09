/*
 * A sealed set of register effects with one case, which carries a message string.
 */
package com.brarivex.app.ui.supplierpaymentsregister

sealed interface SupplierPaymentRegisterEffect {
    data class ShowSnackbar(val message: String) : SupplierPaymentRegisterEffect
}
