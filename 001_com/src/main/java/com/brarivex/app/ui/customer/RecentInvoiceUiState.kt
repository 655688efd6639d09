/*
 * Display-ready invoice row with text labels; due label and due state are optional and default to
 * null.
 */
package com.brarivex.app.ui.customer

import com.brarivex.app.settlement.BillDueState

data class RecentInvoiceUiState(
    val id: String,
    val invoiceNumber: String,
    val dateLabel: String,
    val totalAmountLabel: String,
    val dueLabel: String? = null,
    val dueState: BillDueState? = null
)
