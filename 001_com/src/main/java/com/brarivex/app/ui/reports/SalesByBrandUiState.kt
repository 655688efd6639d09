/*
 * Sales-by-brand screen state: date bounds both as Long values and as editable text, brand rows,
 * and taxable, tax and net totals.
 */
package com.brarivex.app.ui.reports

data class SalesByBrandUiState(
    val fromDate: Long = 0L,
    val toDate: Long = 0L,
    val fromDateText: String = "",
    val toDateText: String = "",
    val rows: List<BrandSalesRow> = emptyList(),
    val totalTaxable: Double = 0.0,
    val totalTax: Double = 0.0,
    val totalNet: Double = 0.0,
)
