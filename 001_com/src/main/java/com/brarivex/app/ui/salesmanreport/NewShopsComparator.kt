package com.brarivex.app.ui.salesmanreport

/**
 * Sorts report rows ascending by newShops; compareValues puts nulls, if any, first.
 */
internal class NewShopsComparator : Comparator<SalesmanReportRow> {
    override fun compare(a: SalesmanReportRow, b: SalesmanReportRow): Int = compareValues(a.newShops, b.newShops)
}
