/*
 * Lists each user intent for the customer performance report as a sealed set of cases that carry
 * values.
 */
package com.brarivex.app.ui.reports

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.export.ExportFormat

/**
 * Being sealed, it has exactly these eleven cases, so a when over it needs no else branch.
 */
sealed interface CustomerPerformanceAction {
    /**
     * Each date bound comes in two forms: typed text, or a picked instant in epoch milliseconds.
     */
    data class UpdateFromDateText(val text: String) : CustomerPerformanceAction
    data class UpdateToDateText(val text: String) : CustomerPerformanceAction
    data class PickFromDate(val epochMillis: Long) : CustomerPerformanceAction
    data class PickToDate(val epochMillis: Long) : CustomerPerformanceAction
    data class SelectMeasure(val measure: CustomerMeasure) : CustomerPerformanceAction
    data class SelectDirection(val direction: CustomerDirection) : CustomerPerformanceAction
    data class SetRoutes(val routes: Set<String>) : CustomerPerformanceAction
    data class SetChannel(val channel: CustomerChannel?) : CustomerPerformanceAction
    data class SetNotBoughtOnly(val enabled: Boolean) : CustomerPerformanceAction
    data class OpenLedger(val partyId: String, val partyName: String) : CustomerPerformanceAction
    data class Export(val format: ExportFormat) : CustomerPerformanceAction
}
