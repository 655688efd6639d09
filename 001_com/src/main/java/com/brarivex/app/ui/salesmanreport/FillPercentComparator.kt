package com.brarivex.app.ui.salesmanreport

/**
 * Sorts report rows ascending by fillPercent; compareValues puts nulls, if any, first.
 */
internal class FillPercentComparator : Comparator<SalesmanReportRow> {
    override fun compare(a: SalesmanReportRow, b: SalesmanReportRow): Int = compareValues(a.fillPercent, b.fillPercent)
}
