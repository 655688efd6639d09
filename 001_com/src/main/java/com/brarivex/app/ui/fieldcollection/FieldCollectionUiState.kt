/*
 * Immutable screen snapshot: totals arrive as preformatted rupee strings that default to zero,
 * groups are split into physical and bank lists, and the default instance starts loading with no
 * mode expanded and nothing pending.
 */
package com.brarivex.app.ui.fieldcollection

import com.brarivex.app.contracts.enums.PaymentMode

data class FieldCollectionUiState(
    val physicalTotal: String = "₹0.00",
    val bankTotal: String = "₹0.00",
    val grandTotal: String = "₹0.00",
    val physicalGroups: List<CollectionGroupUiState> = emptyList(),
    val bankGroups: List<CollectionGroupUiState> = emptyList(),
    val expandedMode: PaymentMode? = null,
    val historyItems: List<CollectionReceiptUiState> = emptyList(),
    val reversedItems: List<CollectionReceiptUiState> = emptyList(),
    val isLoading: Boolean = true,
    val hasPending: Boolean = false
)
