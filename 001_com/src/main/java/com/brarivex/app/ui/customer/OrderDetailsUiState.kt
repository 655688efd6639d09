/*
 * Immutable display values for one order's detail screen; linked invoices default to empty, and
 * both edit and cancel default to disabled.
 */
package com.brarivex.app.ui.customer

import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.SyncStatus

data class OrderDetailsUiState(
    val partyName: String,
    val dateLabel: String,
    val status: OrderStatus,
    val syncStatus: SyncStatus,
    val totalAmountLabel: String,
    val items: List<OrderItemLineUiState>,
    val linkedInvoices: List<LinkedInvoiceUiState> = emptyList(),
    val canEdit: Boolean = false,
    val canCancel: Boolean = false
)
