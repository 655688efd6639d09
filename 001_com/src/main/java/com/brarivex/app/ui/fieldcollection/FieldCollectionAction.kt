/*
 * Closed set of user actions, each carrying the payment mode or receipt it targets.
 */
package com.brarivex.app.ui.fieldcollection

import com.brarivex.app.contracts.enums.PaymentMode

sealed interface FieldCollectionAction {
    data class ToggleGroup(val mode: PaymentMode) : FieldCollectionAction
    data class SelectReceipt(val receipt: CollectionReceiptUiState) : FieldCollectionAction
}
