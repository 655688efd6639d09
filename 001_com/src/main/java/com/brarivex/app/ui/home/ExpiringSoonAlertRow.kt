package com.brarivex.app.ui.home

/**
 * An item batch nearing its expiry date.
 * Shown in the Expiring Soon card on the home dashboard.
 */
data class ExpiringSoonAlertRow(
    val itemId: String,
    val itemName: String,
    val brandName: String,
    val batchNumber: String,
    val expiryDateMillis: Long,
    val expiryDateLabel: String,
    val quantityLabel: String
)
