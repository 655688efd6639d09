package com.brarivex.app.gst

/**
 * One document, viewed from both the books and the portal.
 */
data class ReconciliationRow(
    val status: ReconciliationStatus,
    val supplierName: String,
    val supplierGstin: String,
    val documentNumber: String,
    val bookDate: Int?,
    val portalDate: Int?,
    val bookTaxable: Double?,
    val portalTaxable: Double?,
    val bookTax: TaxAmounts?,
    val portalTax: TaxAmounts?,
    val note: String?,
    val invoiceId: String?,
)
