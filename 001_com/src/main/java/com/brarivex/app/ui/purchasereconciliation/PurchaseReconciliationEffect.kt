/*
 * A sealed set of screen effects whose only variant carries a snackbar message string.
 */
package com.brarivex.app.ui.purchasereconciliation

sealed interface PurchaseReconciliationEffect {
    data class ShowSnackbar(val message: String) : PurchaseReconciliationEffect
}
