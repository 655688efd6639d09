/*
 * A sealed set of user intents for the daily sales report. Each intent is either a data-free
 * singleton or a small data class holding only the raw input needed to handle it.
 */
package com.brarivex.app.ui.dailysalesreport

import com.brarivex.app.export.ExportFormat

sealed interface DailySalesReportAction {
    /**
     * Typed date text arrives unparsed. The picker actions below carry epoch milliseconds instead.
     */
    data class UpdateFromDateText(val text: String) : DailySalesReportAction
    data class UpdateToDateText(val text: String) : DailySalesReportAction
    data class PickFromDate(val epochMillis: Long) : DailySalesReportAction
    data class PickToDate(val epochMillis: Long) : DailySalesReportAction
    data object ToggleSort : DailySalesReportAction
    data class ToggleSalesmanFilter(val name: String) : DailySalesReportAction
    data object ClearSalesmanFilter : DailySalesReportAction
    data class UpdateSalesmanSearch(val query: String) : DailySalesReportAction
    data class SelectView(val view: DsrView) : DailySalesReportAction
    /**
     * Identifies the clicked day by its start timestamp in milliseconds rather than by formatted
     * text.
     */
    data class DayClicked(val dayStartMillis: Long) : DailySalesReportAction
    data class Export(val format: ExportFormat) : DailySalesReportAction
}
