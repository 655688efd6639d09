/*
 * Callback with no arguments that asks the view model to select one payment row, using the row's
 * id.
 */
package com.brarivex.app.ui.supplierpaymentsregister

import com.brarivex.app.database.entity.SupplierPaymentWithDetails

class SelectEntryCallback(
    private val viewModel: SupplierPaymentRegisterViewModel,
    private val row: SupplierPaymentWithDetails
) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(SupplierPaymentRegisterAction.SelectEntry(row.id))
    }
}
