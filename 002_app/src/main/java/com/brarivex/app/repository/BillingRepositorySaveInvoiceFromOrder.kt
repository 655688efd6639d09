/*
 * Totals the base quantity billed per order item, works out a status for each order that any
 * billed line touches, and passes the invoice, lines, status map and payment to one transactionDao
 * save. Orders with no billed item get no entry in that map.
 */
package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.database.dao.OrderItemWithName
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity

/** Saves the invoice and marks every order with a billed item as COMPLETED once all its items are covered in base units, else PARTIAL. */
suspend fun BillingRepository.saveInvoiceFromOrder(
    lines: List<InvoiceItemEntity>,
    orderItems: List<OrderItemWithName>,
    invoice: InvoiceEntity,
    partyId: String,
    balanceChange: Double,
    payment: CollectionEntity?,
) {
    // Lines without a source order item are left out. Lines for the same order item add up: 2
    // units at conversion 12 plus 6 at conversion 1 gives 30 base.
    val billedBaseByOrderItemId = lines
        .filter { it.sourceOrderItemId != null }
        .groupBy { it.sourceOrderItemId!! }
        .mapValues { (_, ls) -> ls.sumOf { it.quantity * it.uomConversion } }
    val billedOrderItemIds = billedBaseByOrderItemId.keys
    val orderStatuses = orderItems
        .groupBy { it.orderId }
        .filterValues { items -> items.any { it.id in billedOrderItemIds } }
        .mapValues { (_, items) ->
            val settled = items.all { it.fulfilledBaseQty + (billedBaseByOrderItemId[it.id] ?: 0) >= it.quantity * it.uomConversion }
            if (settled) OrderStatus.COMPLETED else OrderStatus.PARTIAL
        }
    transactionDao.saveInvoiceFromOrder(invoice, lines, partyId, balanceChange, orderStatuses, payment)
}
