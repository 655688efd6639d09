package com.brarivex.app.repository

/**
 * Dated sales, purchases, their returns and the matching cost amounts.
 */
data class TradeDocuments(
    val sales: List<DatedBill>,
    val salesReturns: List<DatedBill>,
    val purchases: List<DatedAmount>,
    val purchaseReturns: List<DatedAmount>,
    val salesCost: List<DatedAmount>,
    val salesReturnCost: List<DatedAmount>,
)
