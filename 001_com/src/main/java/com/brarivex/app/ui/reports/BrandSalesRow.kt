package com.brarivex.app.ui.reports

/** One row of the Brand Sales report. */
data class BrandSalesRow(
    val brandName: String,
    val invoiceCount: Int,
    val netTaxable: Double,
    val netTax: Double,
    val netTotal: Double
)
