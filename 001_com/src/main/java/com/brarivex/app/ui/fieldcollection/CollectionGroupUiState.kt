/*
 * Display state for one payment-mode group: its label, its formatted total, its receipt count and
 * its receipts.
 */
package com.brarivex.app.ui.fieldcollection

import com.brarivex.app.contracts.enums.PaymentMode

data class CollectionGroupUiState(
    val mode: PaymentMode,
    val label: String,
    val total: String,
    val count: Int,
    val items: List<CollectionReceiptUiState> = emptyList(),
)
