/*
 * Lists the inputs a sales-by-brand report screen accepts: typed or picked bounds for a date
 * range, and an export request in a chosen format.
 */
package com.brarivex.app.ui.reports

import com.brarivex.app.export.ExportFormat

sealed interface SalesByBrandAction {
    data class UpdateFromDateText(val text: String) : SalesByBrandAction
    data class UpdateToDateText(val text: String) : SalesByBrandAction
    /**
     * Picked dates arrive as epoch milliseconds, while typed dates stay raw text.
     */
    data class PickFromDate(val epochMillis: Long) : SalesByBrandAction
    data class PickToDate(val epochMillis: Long) : SalesByBrandAction
    data class Export(val format: ExportFormat) : SalesByBrandAction
}
