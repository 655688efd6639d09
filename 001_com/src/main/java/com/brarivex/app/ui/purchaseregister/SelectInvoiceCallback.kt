/*
 * Click handler that sends a SelectInvoice action with the row's invoice to the view model.
 */
package com.brarivex.app.ui.purchaseregister

internal class SelectInvoiceCallback(
    private val viewModel: PurchaseRegisterViewModel,
    private val row: PurchaseDisplayRow
) : () -> Unit {
    override fun invoke() =
        viewModel.onEvent(PurchaseRegisterAction.SelectInvoice(row.invoice))
}
