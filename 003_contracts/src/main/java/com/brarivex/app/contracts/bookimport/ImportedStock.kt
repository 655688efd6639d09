/*
 * Holds one imported stock batch as an immutable value, tagged with its source row number.
 */
package com.brarivex.app.contracts.bookimport

data class ImportedStock(
    val rowNumber: Int,
    val itemName: String,
    val batchNumber: String,
    val expiryDate: Long,
    val quantityBase: Int,
    val purchasePricePerBase: Double,
    val mrpPerBase: Double
)
