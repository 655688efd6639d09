package com.brarivex.app.gst

/** One supplier document as the GSTR-2B statement shows it. [documentDate] is `yyyyMMdd`, 0 if unknown. */
data class Gstr2bDocument(
    val returnPeriod: String,
    val supplierGstin: String,
    val supplierName: String,
    val documentNumber: String,
    val documentDate: Int,
    val documentType: Gstr2bDocumentType,
    val documentValue: Double,
    val taxableValue: Double,
    val tax: TaxAmounts,
    val itcAvailable: Boolean,
    val itcUnavailableReason: String?,
    val supplierFilingDate: String?,
)
