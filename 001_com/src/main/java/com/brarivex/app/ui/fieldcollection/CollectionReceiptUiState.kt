/*
 * Display state for one collected receipt: the formatted amount and its numeric value, handover
 * and reversal flags, and optional proof-image references.
 */
package com.brarivex.app.ui.fieldcollection

import com.brarivex.app.contracts.enums.PaymentMode

data class CollectionReceiptUiState(
    val id: String,
    val partyName: String,
    val amount: String,
    val amountValue: Double,
    val datetime: String,
    val paymentMode: PaymentMode,
    val isHandedOver: Boolean,
    val proofImagePath: String? = null,
    val proofObjectKey: String? = null,
    val isReversed: Boolean = false,
)
