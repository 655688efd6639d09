/*
 * Defines the closed set of actions a van loads report accepts, each carrying only its needed
 * value: raw date text or epoch milliseconds, a search query, a flag, a name or label to toggle,
 * or an export format.
 */
package com.brarivex.app.ui.vanloads

import com.brarivex.app.export.ExportFormat

sealed interface VanLoadsReportAction {
    data class UpdateFromDateText(val text: String) : VanLoadsReportAction
    data class UpdateToDateText(val text: String) : VanLoadsReportAction

    /**
     * These carry dates as epoch milliseconds, unlike the raw text carried by the two variants
     * above.
     */
    data class PickFromDate(val epochMillis: Long) : VanLoadsReportAction
    data class PickToDate(val epochMillis: Long) : VanLoadsReportAction

    data class UpdateInvoiceSearch(val query: String) : VanLoadsReportAction
    data class UpdateSheetSearch(val query: String) : VanLoadsReportAction
    data class SetOutNowOnly(val value: Boolean) : VanLoadsReportAction

    data class ToggleCustomer(val name: String) : VanLoadsReportAction
    /**
     * As a data object it carries no payload, so all references are equal.
     */
    data object ClearCustomers : VanLoadsReportAction
    data class UpdateCustomerSearch(val query: String) : VanLoadsReportAction

    data class ToggleVehicle(val label: String) : VanLoadsReportAction
    data object ClearVehicles : VanLoadsReportAction
    data class UpdateVehicleSearch(val query: String) : VanLoadsReportAction

    data class ToggleItem(val name: String) : VanLoadsReportAction
    data object ClearItems : VanLoadsReportAction
    data class UpdateItemSearch(val query: String) : VanLoadsReportAction

    data class Export(val format: ExportFormat) : VanLoadsReportAction
}
