/*
 * Holds one order's detail for display: party, salesman, status, line items, linked invoices and
 * billing flags.
 */
package com.brarivex.app.ui.ordermanagement

import com.brarivex.app.contracts.enums.OrderStatus

/**
 * Both trailing flags default to false, so callers may leave them out.
 */
data class OrderDetailUi(
    val orderId: String,
    val partyName: String,
    val salesmanName: String,
    val status: OrderStatus,
    val items: List<OrderDetailItemUi>,
    val linkedInvoices: List<LinkedInvoiceUi>,
    val canBill: Boolean,
    val reopenedByLateInvoice: Boolean = false,
    val overBilled: Boolean = false,
)
