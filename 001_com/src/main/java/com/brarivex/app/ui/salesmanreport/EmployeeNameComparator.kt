package com.brarivex.app.ui.salesmanreport

/**
 * Sorts report rows ascending by employeeName; compareValues puts nulls, if any, first.
 */
internal class EmployeeNameComparator : Comparator<SalesmanReportRow> {
    override fun compare(a: SalesmanReportRow, b: SalesmanReportRow): Int = compareValues(a.employeeName, b.employeeName)
}
