/*
 * Lists the user actions the GST summary screen accepts: typed or picked date bounds, view mode,
 * exports and an e-invoicing toggle. Being sealed, a when over it can cover each case without an
 * else.
 */
package com.brarivex.app.ui.gstsummary

import com.brarivex.app.export.ExportFormat

sealed interface GstSummaryAction {
    data class UpdateFromDateText(val text: String) : GstSummaryAction
    data class UpdateToDateText(val text: String) : GstSummaryAction
    /**
     * The picked date arrives as epoch milliseconds, while the Update actions above carry raw,
     * unparsed text.
     */
    data class PickFromDate(val epochMillis: Long) : GstSummaryAction
    data class PickToDate(val epochMillis: Long) : GstSummaryAction
    data class SetViewMode(val mode: GstViewMode) : GstSummaryAction

    data class Export(val format: ExportFormat) : GstSummaryAction

    data object ExportFilingWorkbook : GstSummaryAction

    data object ToggleB2bAlreadyEInvoiced : GstSummaryAction
}
