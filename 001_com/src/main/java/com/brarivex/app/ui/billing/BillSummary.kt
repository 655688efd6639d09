/*
 * Bill totals per tax kind, grand total and scheme rebate with its lines; every amount defaults to
 * zero.
 */
package com.brarivex.app.ui.billing

data class BillSummary(
    val totalTaxable: Double = 0.0,
    val totalCgst: Double = 0.0,
    val totalSgst: Double = 0.0,
    val totalIgst: Double = 0.0,
    val grandTotal: Double = 0.0,
    val schemeRebate: Double = 0.0,
    val rebateLines: List<RebateLineSummary> = emptyList()
)
