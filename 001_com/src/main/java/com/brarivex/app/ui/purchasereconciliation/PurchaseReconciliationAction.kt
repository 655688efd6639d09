/*
 * Models each user intent on the purchase reconciliation screen as a variant of a sealed
 * interface, so a `when` over it must handle every case.
 */
package com.brarivex.app.ui.purchasereconciliation

import com.brarivex.app.export.ExportFormat
import com.brarivex.app.gst.ReconciliationStatus

sealed interface PurchaseReconciliationAction {
    /**
     * Object variants carry no data, while class variants carry the value the handler needs.
     */
    data object ImportStatement : PurchaseReconciliationAction
    data class SelectPeriod(val returnPeriod: String) : PurchaseReconciliationAction
    data class SetStatusFilter(val status: ReconciliationStatus?) : PurchaseReconciliationAction
    data class Export(val format: ExportFormat) : PurchaseReconciliationAction
    data object DismissImportSummary : PurchaseReconciliationAction
}
