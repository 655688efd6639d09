/*
 * Click handler that sends a SelectInvoice action carrying the row's invoice to the view model.
 */
package com.brarivex.app.ui.returnregister

// Row selector lambda.
internal class SelectInvoiceCallback(
    private val viewModel: ReturnRegisterViewModel,
    private val row: com.brarivex.app.ui.returnregister.ReturnDisplayRow
) : () -> Unit {
    override fun invoke() {
        viewModel.onEvent(ReturnRegisterAction.SelectInvoice(row.invoice))
    }
}
