package com.brarivex.app.ui.salesmanreport

/**
 * Sorts report rows ascending by orderedValue; compareValues puts nulls, if any, first.
 */
internal class OrderedValueComparator : Comparator<SalesmanReportRow> {
    override fun compare(a: SalesmanReportRow, b: SalesmanReportRow): Int = compareValues(a.orderedValue, b.orderedValue)
}
