/*
 * Carries one batch's id, item name, batch number and expiry date.
 */
package com.brarivex.app.database.dao

data class PendingBatchSummary(
    val id: String,
    val itemName: String,
    val batchNumber: String,
    val expiryDate: Long
)
