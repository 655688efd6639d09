/*
 * Immutable row of item name, batch number and a quantity already held as text.
 */
package com.brarivex.app.repository

data class VanPrintLine(
    val itemName: String,
    val batchNumber: String,
    val quantityLabel: String
)
