/*
 * Holds one item's statement figures in base units. StockStatementRepository fills them so that
 * opening + inward - sales + adjustment = closing.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.Uom

data class StockStatementRow(
    val itemId: String,
    val itemName: String,
    val baseUom: Uom,
    val openingStockBase: Int,
    val netInwardBase: Int,
    val netSalesBase: Int,
    val adjustmentNetBase: Int,
    val closingStockBase: Int
)
