/*
 * Holds an invoice's id, number and date and amount labels; delivery state, due label and due
 * state default to null, so callers can leave them out.
 */
package com.brarivex.app.ui.ordermanagement

import com.brarivex.app.repository.DeliveryState
import com.brarivex.app.settlement.BillDueState

data class LinkedInvoiceUi(
    val id: String,
    val invoiceNumber: String,
    val dateLabel: String,
    val amountLabel: String,
    val deliveryState: DeliveryState? = null,
    val dueLabel: String? = null,
    val dueState: BillDueState? = null,
)
