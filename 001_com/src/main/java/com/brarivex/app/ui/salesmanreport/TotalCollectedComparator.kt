package com.brarivex.app.ui.salesmanreport

/**
 * Sorts report rows ascending by totalCollected; compareValues puts nulls, if any, first.
 */
internal class TotalCollectedComparator : Comparator<SalesmanReportRow> {
    override fun compare(a: SalesmanReportRow, b: SalesmanReportRow): Int = compareValues(a.totalCollected, b.totalCollected)
}
