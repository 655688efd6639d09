/*
 * Holds one immutable snapshot of the purchase reconciliation screen: stored statement periods,
 * the chosen period and its result, busy flags, the last import summary and an optional status
 * filter.
 */
package com.brarivex.app.ui.purchasereconciliation

import com.brarivex.app.database.dao.Gstr2bImportRow
import com.brarivex.app.gst.ReconciliationResult
import com.brarivex.app.gst.ReconciliationRow
import com.brarivex.app.gst.ReconciliationStatus
import com.brarivex.app.repository.Gstr2bImportSummary

data class PurchaseReconciliationUiState(
    val importedPeriods:      List<Gstr2bImportRow>       = emptyList(),
    val selectedPeriod:       String?                     = null,
    val result:               ReconciliationResult?       = null,
    val isImporting:          Boolean                     = false,
    val isLoading:            Boolean                     = false,
    val lastImport:           Gstr2bImportSummary?        = null,
    val statusFilter:         ReconciliationStatus?       = null   // null = show all
) {
    /**
     * Recomputed on every read: it takes the current result's rows, or none when there is no
     * result, and keeps a row only if no filter is set or its status equals the filter.
     */
    val visibleRows: List<ReconciliationRow> get() = (result?.rows ?: emptyList()).filter {
        statusFilter == null || it.status == statusFilter
    }
}
