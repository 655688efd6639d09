/*
 * Holds four Double turnover totals side by side: business, memo, converted memo and GST.
 */
package com.brarivex.app.database.dao

data class TurnoverReconciliation(
    val businessTurnover: Double,
    val memoTurnover: Double,
    val convertedMemoTurnover: Double,
    val gstTurnover: Double
)
