package com.brarivex.app.ui.reports

import com.brarivex.app.database.dao.ItemPerformanceAggregate
import com.brarivex.app.utils.uomQuantityLabel
import kotlin.math.abs

fun List<ItemPerformanceRow>.ranked(
    measure: ItemPerformanceMeasure,
    direction: ItemPerformanceDirection
): List<ItemPerformanceRow> {
    // LEAST_FIRST sorts ascending; every other direction sorts descending.
    val ascending = direction == ItemPerformanceDirection.LEAST_FIRST
    return when (measure) {
        ItemPerformanceMeasure.VALUE -> if (ascending) sortedBy { it.netValue } else sortedByDescending { it.netValue }
        ItemPerformanceMeasure.QUANTITY -> if (ascending) sortedBy { it.netQtyBase } else sortedByDescending { it.netQtyBase }
        ItemPerformanceMeasure.MARGIN -> if (ascending) sortedBy { it.margin } else sortedByDescending { it.margin }
        ItemPerformanceMeasure.DAYS_OF_COVER -> {
            // Items with no net sales have no cover figure, so they always go last whichever way
            // the rest is sorted.
            val (withCover, noSales) = partition { it.daysOfCover != null }
            val covered = if (ascending) withCover.sortedBy { it.daysOfCover }
            else withCover.sortedByDescending { it.daysOfCover }
            covered + noSales
        }
    }
}

/** Picks the highest rung a (signed) base quantity reads best in. */
private fun ItemPerformanceAggregate.label(base: Int): String {
    // The top rung is used when it converts by more than 1, with the middle rung passed on as the
    // secondary unit. The middle rung is used alone only when there is no usable top rung.
    val (conversion, uom, mid) = when {
        topUom != null && topConversion > 1 -> Triple(topConversion, topUom!!.name, midConversion to midUom?.name)
        midUom != null && midConversion > 1 -> Triple(midConversion, midUom!!.name, 0 to null)
        else -> Triple(1, baseUom.name, 0 to null)
    }
    // The label is built from the absolute quantity, so the minus sign is added in front of it
    // here.
    val sign = if (base < 0) "-" else ""
    return sign + uomQuantityLabel(
        abs(base), conversion, uom,
        baseUom.name, mid.first, mid.second
    )
}

fun ItemPerformanceAggregate.toRow(
    daysInRange: Int,
    rangeStart: Long,
    rangeEnd: Long
): ItemPerformanceRow {
    val margin = netTaxable - netCost
    // Margin uses taxable value, so tax is excluded: taxable 200 and cost 150 give margin 50 and
    // 25%. Cover is null unless net quantity is positive; 60 in stock with 30 sold over 30 days
    // gives 60 days.
    return ItemPerformanceRow(
        itemId = itemId,
        itemName = itemName,
        brandName = brandName,
        categoryName = categoryName,
        netQtyLabel = label(netQtyBase),
        netQtyBase = netQtyBase,
        customerCount = customerCount,
        netTaxable = netTaxable,
        margin = margin,
        marginPercent = netTaxable.takeIf { it > 0 }?.let { margin / it * 100.0 },
        stockLabel = label(stockNowBase),
        stockNowBase = stockNowBase,
        daysOfCover = if (netQtyBase > 0) stockNowBase / (netQtyBase.toDouble() / daysInRange) else null,
        movedInWindow = createdAtMillis != null && createdAtMillis in rangeStart..rangeEnd
    )
}
