/*
 * Lists the two return registers, pairing each with the invoice type it covers and the labels and
 * export file base name shown for it.
 */
package com.brarivex.app.ui.returnregister

import com.brarivex.app.contracts.enums.InvoiceType

enum class ReturnRegisterKind(
    val invoiceType: InvoiceType,
    val title: String,
    val partyLabel: String,
    val documentLabel: String,
    val exportFileName: String
) {
    /**
     * Customer returns, documented by credit notes.
     */
    SALES_RETURN(
        invoiceType = InvoiceType.SALES_RETURN,
        title = "Sales Return Register",
        partyLabel = "Customer",
        documentLabel = "Credit Note",
        exportFileName = "Sales_Return_Register"
    ),
    PURCHASE_RETURN(
        invoiceType = InvoiceType.PURCHASE_RETURN,
        title = "Purchase Return Register",
        partyLabel = "Supplier",
        documentLabel = "Debit Note",
        exportFileName = "Purchase_Return_Register"
    )
}
