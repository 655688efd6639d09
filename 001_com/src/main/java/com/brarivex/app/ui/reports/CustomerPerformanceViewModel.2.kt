package com.brarivex.app.ui.reports

import com.brarivex.app.database.dao.CustomerPerformanceAggregate

/** Sorts rows by [measure] in the given [direction]. Performs no I/O. */
fun List<CustomerPerformanceRow>.ranked(
    measure: CustomerMeasure,
    direction: CustomerDirection,
): List<CustomerPerformanceRow> {
    val least = direction == CustomerDirection.LEAST_FIRST
    return when (measure) {
        CustomerMeasure.SALES -> if (least) sortedBy { it.netSales }
                                 else sortedByDescending { it.netSales }
        CustomerMeasure.MARGIN -> if (least) sortedBy { it.margin }
                                  else sortedByDescending { it.margin }
        // A higher balance is worse, so LEAST_FIRST puts the largest outstanding first.
        CustomerMeasure.OUTSTANDING -> if (least) sortedByDescending { it.outstandingNow }
                                       else sortedBy { it.outstandingNow }
        // More days is worse, so LEAST_FIRST puts the slowest payers first; customers with no data sort last either way.
        CustomerMeasure.DAYS_TO_PAY -> nullsLast(least) { it.daysToPay }
        // More days since the last purchase is worse, so LEAST_FIRST puts the longest idle first.
        CustomerMeasure.LAST_BOUGHT -> nullsLast(least) { it.daysSinceLastBought?.toDouble() }
    }
}

/** Rows carrying the sort value first (ordered by the given lambda), then the value-less rows. */
private fun List<CustomerPerformanceRow>.nullsLast(
    least: Boolean,
    key: (CustomerPerformanceRow) -> Double?,
): List<CustomerPerformanceRow> {
    val (with, without) = this.partition { key(it) != null }
    val ordered = if (least) with.sortedByDescending { key(it) } else with.sortedBy { key(it) }
    return ordered + without
}

/** Maps the DAO aggregate to the UI row. Performs no I/O. */
fun CustomerPerformanceAggregate.toRow(rangeEnd: Long, rangeStart: Long): CustomerPerformanceRow {
    val created = createdAtMillis
    val margin = netSales - netCost - schemeRebate
    // Null when netSales is zero or negative, avoiding division by zero. Margin 20 on sales 200
    // gives 10.0.
    val margPct = if (netSales > 0.0) (margin / netSales) * 100.0 else null
    // The return rate uses grossSales, not netSales, as its base.
    val ret = if (grossSales > 0.0) (returnValue / grossSales) * 100.0 else null
    // Average payment age in days, weighted by amount paid: 86,400,000,000 ms over 100.0 paid
    // gives 10.0. Paid amounts of half a unit or less yield null rather than an inflated figure.
    val daysToPay = if (paidAmount > 0.005) (weightedAgeMillis / paidAmount) / 86_400_000.0 else null
    // toLong truncates, so 36 hours since the last purchase counts as 1 day. A purchase after
    // rangeEnd clamps to 0.
    val daysSinceLastBought = lastBoughtMillis?.let {
        ((rangeEnd - it) / 86_400_000.0).toLong().coerceAtLeast(0L)
    }
    // Customer was created within the range.
    val createdInRange = created != null &&
        created in rangeStart..rangeEnd
    // Arguments are positional, so their order must match the constructor.
    return CustomerPerformanceRow(
        partyId,
        partyName,
        partyCode,
        routeName,
        channel,
        billCount,
        netSales,
        margin,
        margPct,
        ret,
        outstandingNow,
        writtenOff,
        daysToPay,
        daysSinceLastBought,
        createdInRange,
        billCount == 0,
    )
}
