/*
 * Holds one brand's invoice count and net taxable, tax and total amounts, with a brand id and name
 * that may be null.
 */
package com.brarivex.app.database.dao

data class BrandSalesAggregate(
    val brandId: String?,
    val brandName: String?,
    val invoiceCount: Int,
    val netTaxable: Double,
    val netTax: Double,
    val netTotal: Double
)
