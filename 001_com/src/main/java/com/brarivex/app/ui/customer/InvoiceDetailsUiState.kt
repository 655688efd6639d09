/*
 * Carries one invoice's display text as ready-made labels, together with its line items.
 */
package com.brarivex.app.ui.customer

import com.brarivex.app.settlement.BillDueState

data class InvoiceDetailsUiState(
    val invoiceNumber: String,
    val dateLabel: String,
    val grandTotalLabel: String,
    val subTotalLabel: String,
    val discountLabel: String,
    val taxLabel: String?,
    val lines: List<InvoiceLineUiState>,
    val dueLabel: String? = null,
    val dueState: BillDueState? = null,
)
