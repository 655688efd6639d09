/*
 * Lists the side effects the sales register can emit; the only kind carries snackbar text.
 */
package com.brarivex.app.ui.salesregister

sealed interface SalesRegisterEffect {
    data class ShowSnackbar(val message: String) : SalesRegisterEffect
}
