/*
 * Holds the immutable screen state for the GST summary: the date range as millis and text, the
 * view mode, one row list per mode, the optional turnover reconciliation and flags. The displayed
 * totals are getters, so every read recomputes them from the list that matches viewMode.
 */
package com.brarivex.app.ui.gstsummary

import com.brarivex.app.database.dao.B2BInvoiceRow
import com.brarivex.app.database.dao.B2CSAggregate
import com.brarivex.app.database.dao.HsnSummaryAggregate
import com.brarivex.app.database.dao.TurnoverReconciliation

/** Aggregates displayed for the selected date range and view mode. */
data class GstSummaryUiState(
    val fromDate: Long = 0L,
    val toDate: Long = 0L,
    val fromDateText: String = "",
    val toDateText: String = "",
    val viewMode: GstViewMode = GstViewMode.HSN_SUMMARY,
    val hsnRows: List<HsnSummaryAggregate> = emptyList(),
    val b2bRows: List<B2BInvoiceRow> = emptyList(),
    val b2csRows: List<B2CSAggregate> = emptyList(),
    val turnover: TurnoverReconciliation? = null,
    val isBuildingWorkbook: Boolean = false,
    /** Whether the B2B invoices inside the range are already e-invoiced. */
    val b2bAlreadyEInvoiced: Boolean = false,
    /** Credit notes that can't be filed. */
    val unfilableCreditNotes: List<String> = emptyList()
) {
    /**
     * Only the list for the current mode is summed, so B2B rows with taxable 100.0 and 50.0 give
     * 150.0 whatever hsnRows holds. HSN and B2CS use net fields, and B2B uses plain ones.
     */
    val displayedTaxable: Double get() = when (viewMode) {
        GstViewMode.HSN_SUMMARY -> hsnRows.sumOf { it.netTaxable }
        GstViewMode.B2B -> b2bRows.sumOf { it.taxable }
        GstViewMode.B2CS -> b2csRows.sumOf { it.netTaxable }
    }
    val displayedCgst: Double get() = when (viewMode) {
        GstViewMode.HSN_SUMMARY -> hsnRows.sumOf { it.netCgst }
        GstViewMode.B2B -> b2bRows.sumOf { it.cgst }
        GstViewMode.B2CS -> b2csRows.sumOf { it.netCgst }
    }
    val displayedSgst: Double get() = when (viewMode) {
        GstViewMode.HSN_SUMMARY -> hsnRows.sumOf { it.netSgst }
        GstViewMode.B2B -> b2bRows.sumOf { it.sgst }
        GstViewMode.B2CS -> b2csRows.sumOf { it.netSgst }
    }
    val displayedIgst: Double get() = when (viewMode) {
        GstViewMode.HSN_SUMMARY -> hsnRows.sumOf { it.netIgst }
        GstViewMode.B2B -> b2bRows.sumOf { it.igst }
        GstViewMode.B2CS -> b2csRows.sumOf { it.netIgst }
    }
    /**
     * Each read re-sums all four; taxable 150, CGST 9, SGST 9 and IGST 0 give 168.
     */
    val displayedTotal: Double get() = displayedTaxable + displayedCgst + displayedSgst + displayedIgst
}

/**
 * The same four-part sum as displayedTotal, but for a single row.
 */
fun HsnSummaryAggregate.netTotal(): Double = netTaxable + netCgst + netSgst + netIgst
fun B2CSAggregate.netTotal(): Double = netTaxable + netCgst + netSgst + netIgst
