package com.brarivex.app.repository

import com.brarivex.app.database.entity.InvoiceEntity

/** Combines sales and returns into the chart buckets of the selected range. */
internal suspend fun salesTrendBuckets(
    sales: List<InvoiceEntity>,
    returns: List<InvoiceEntity>,
    range: SalesTrendRange,
    rangeStart: Long,
): List<TrendBucket> {
    val saleEntries   = sales.map { it.timestamp to it.netOfTax }
    // Negating returns lets one summing pass offset them against sales. For example, a 100 sale
    // and a 30 return in one bucket give 70.
    val returnEntries = returns.map { it.timestamp to -it.netOfTax }  // sign flipped
    return HomeDashboardRepository.bucketAmounts(range, rangeStart, saleEntries + returnEntries)
}
