/*
 * Sorts report rows ascending by billedValue; compareValues puts nulls, if any, first.
 */
package com.brarivex.app.ui.salesmanreport

internal class BilledValueComparator : Comparator<SalesmanReportRow> {
    override fun compare(a: SalesmanReportRow, b: SalesmanReportRow): Int = compareValues(a.billedValue, b.billedValue)
}
