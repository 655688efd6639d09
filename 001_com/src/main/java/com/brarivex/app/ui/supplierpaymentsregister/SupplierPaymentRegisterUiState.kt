/*
 * Immutable state for the supplier payment register. Filtered rows, their total and the supplier
 * lists are computed on each read from allRows and the filter fields.
 */
package com.brarivex.app.ui.supplierpaymentsregister

import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.database.entity.SupplierPaymentWithDetails
import com.brarivex.app.ui.common.matchingQuery

data class SupplierPaymentRegisterUiState(
    val fromDate: Long = 0L,
    val toDate: Long = 0L,
    val fromDateText: String = "",
    val toDateText: String = "",
    val allRows: List<SupplierPaymentWithDetails> = emptyList(),
    val selectedPaymentMode: PaymentMode? = null,
    val supplierSearchQuery: String = "",
    val selectedSuppliers: Set<String> = emptySet(),
    // id of the selected row, or null if none selected
    val selectedId: String? = null
) {
    /**
     * A null mode or an empty supplier set disables that filter. For example, with mode CASH and
     * no suppliers chosen, every CASH row is kept.
     */
    val rows: List<SupplierPaymentWithDetails>
        get() = allRows
            .filter { selectedPaymentMode == null || it.paymentMode == selectedPaymentMode }
            .filter { selectedSuppliers.isEmpty() || it.supplierName in selectedSuppliers }

    val totalAmount: Double get() = rows.sumOf { it.amount }
    /**
     * Built from allRows rather than rows, so suppliers stay choosable even while filters hide
     * them.
     */
    val availableSuppliers: List<String>
        get() = allRows.map { it.supplierName }.distinct().sorted()
    val filteredSuppliers: List<String> get() = availableSuppliers.matchingQuery(supplierSearchQuery)
}
