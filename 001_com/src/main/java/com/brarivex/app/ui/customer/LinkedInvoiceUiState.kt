/*
 * Holds one invoice's display data: id and invoiceNumber are required, while delivery state, due
 * label and due state default to null, so callers may omit them.
 */
package com.brarivex.app.ui.customer

import com.brarivex.app.repository.DeliveryState
import com.brarivex.app.settlement.BillDueState

data class LinkedInvoiceUiState(
    val id: String,
    val invoiceNumber: String,
    val deliveryState: DeliveryState? = null,
    val dueLabel: String? = null,
    val dueState: BillDueState? = null,
)
