/*
 * Holds, as one immutable value, what a printed invoice shows: seller and buyer details, document
 * header fields, item and rebate lines, and the totals.
 */
package com.brarivex.app.printing

/**
 * Only company name and address, customer name, invoice number and date, lines, and the gross,
 * discount, taxable, CGST, SGST, IGST and grand totals must be passed. The other text fields
 * default to empty strings, except the title, which defaults to "TAX INVOICE". Totals are stored
 * as given, and nothing here checks them against the lines.
 */
data class ReceiptData(
    val companyName: String,
    val companyAddress: String,
    val companyPhone: String = "",
    val companyGstin: String = "",
    val companyFssaiNumber: String = "",
    val companyState: String = "",
    val companyStateCode: String = "",
    val companyAuthorisedSignatory: String = "",
    val companyDeclaration: String = "",
    val companyTradeLicenseNumber: String = "",
    val companyDrugLicenseNumber: String = "",
    val customerName: String,
    val customerAddress: String = "",
    val customerPhone: String = "",
    val customerGstin: String = "",
    val customerState: String = "",
    val customerPanNumber: String = "",
    val customerDlNumber: String = "",
    val customerFssaiNumber: String = "",
    val customerTradeLicenseNumber: String = "",
    val documentTitle: String = "TAX INVOICE",
    val isTaxDocument: Boolean = true,
    val invoiceNumber: String,
    val invoiceDate: String,
    val originalInvoiceRef: String = "",
    val routeName: String = "",
    val salesmanName: String = "",
    val invoiceCopy: InvoiceCopy = InvoiceCopy.ORIGINAL,
    val lines: List<ReceiptLine>,
    val totalGross: Double,
    val totalDiscount: Double,
    val totalTaxable: Double,
    val totalCgst: Double,
    val totalSgst: Double,
    val totalIgst: Double,
    val totalCess: Double = 0.0,
    val schemeRebate: Double = 0.0,
    val rebateLines: List<ReceiptRebateLine> = emptyList(),
    val grandTotal: Double,
    val totalAmountInWords: String = ""
)
