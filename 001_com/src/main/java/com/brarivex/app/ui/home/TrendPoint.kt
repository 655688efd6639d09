/*
 * Immutable chart point: day start in epoch milliseconds, amount, and display label.
 */
package com.brarivex.app.ui.home

data class TrendPoint(
    val dayStartMillis: Long,
    val amount: Double,
    val dateLabel: String
)
