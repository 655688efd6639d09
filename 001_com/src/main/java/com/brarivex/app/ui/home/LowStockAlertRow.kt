/*
 * Immutable row for one low-stock item; stock arrives as preformatted text beside an integer
 * limit.
 */
package com.brarivex.app.ui.home

data class LowStockAlertRow(
    val itemId: String,
    val itemName: String,
    val brandName: String,
    val currentStockLabel: String,
    val lowStockLimit: Int
)
