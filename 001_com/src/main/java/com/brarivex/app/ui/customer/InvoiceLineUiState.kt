/*
 * One invoice line for display, with rate and total preformatted as labels.
 */
package com.brarivex.app.ui.customer

data class InvoiceLineUiState(
    val itemName: String,
    val batchNum: String,
    val quantity: Int,
    val uomLabel: String,
    val rateLabel: String,
    val lineTotalLabel: String,
)
