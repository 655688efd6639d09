package com.brarivex.app.ui.purchasereconciliation

import com.brarivex.app.gst.ReconciliationRow
import com.brarivex.app.gst.ReconciliationStatus
import com.brarivex.app.utils.toFixed

/** Flattens one row into export columns; missing values become empty strings. */
private fun ReconciliationRow.toExportRow(): List<String> = listOf(
    status.label,
    supplierName,
    supplierGstin,
    documentNumber,
    PurchaseReconciliationViewModel.formatDate(bookDate),
    PurchaseReconciliationViewModel.formatDate(portalDate),
    bookTaxable?.toFixed(2) ?: "",
    portalTaxable?.toFixed(2) ?: "",
    bookTax?.total?.toFixed(2) ?: "",
    portalTax?.total?.toFixed(2) ?: "",
    note ?: ""
)

/**
 * Any status other than MATCHED counts as a problem, so a newly added status is treated as one by
 * default.
 */
val ReconciliationStatus.isProblem: Boolean get() = this != ReconciliationStatus.MATCHED
