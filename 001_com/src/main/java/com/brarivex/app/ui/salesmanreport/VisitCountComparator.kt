package com.brarivex.app.ui.salesmanreport

/**
 * Sorts report rows ascending by visitCount; compareValues puts nulls, if any, first.
 */
internal class VisitCountComparator : Comparator<SalesmanReportRow> {
    override fun compare(a: SalesmanReportRow, b: SalesmanReportRow): Int = compareValues(a.visitCount, b.visitCount)
}
