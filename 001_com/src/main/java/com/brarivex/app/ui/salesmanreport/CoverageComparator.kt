package com.brarivex.app.ui.salesmanreport

/**
 * Orders rows by their (nullable) coverage percent, delegating the
 * comparison of the values to the supplied comparator.
 */
internal class CoverageComparator(private val comparator: Comparator<Double?>) : Comparator<SalesmanReportRow> {
    /**
     * Null coverage can reach the supplied comparator on either side, so it must accept nulls.
     */
    override fun compare(a: SalesmanReportRow, b: SalesmanReportRow): Int = comparator.compare(a.coveragePercent, b.coveragePercent)
}
