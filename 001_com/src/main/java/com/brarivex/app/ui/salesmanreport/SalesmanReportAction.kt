/*
 * Closed set of salesman report user actions: editing or picking the from and to dates, toggling
 * sort by field, and exporting.
 */
package com.brarivex.app.ui.salesmanreport

import com.brarivex.app.export.ExportFormat

sealed interface SalesmanReportAction {
    data class UpdateFromDateText(val text: String) : SalesmanReportAction
    data class UpdateToDateText(val text: String) : SalesmanReportAction
    /**
     * Picked dates carry epoch milliseconds, not text.
     */
    data class PickFromDate(val epochMillis: Long) : SalesmanReportAction
    data class PickToDate(val epochMillis: Long) : SalesmanReportAction
    data class ToggleSort(val field: SalesmanReportSortField) : SalesmanReportAction
    data class Export(val format: ExportFormat) : SalesmanReportAction
}
