package com.brarivex.app.ui.common

import com.brarivex.app.database.dao.InvoiceItemDeliveryRow
import com.brarivex.app.database.dao.OrderItemDeliveryRow
import com.brarivex.app.database.dao.OrderItemWithName
import com.brarivex.app.ui.customer.OrderItemBillUiState
import com.brarivex.app.ui.customer.OrderItemLineUiState
import com.brarivex.app.utils.uomQuantityLabel

/**
 * Pure builders for the per-order-item "delivered on invoices" block.
 *
 * [buildOrderItemLine] reconciles an order item against its per-invoice
 * delivery records:
 *
 *  - once any bill has a delivery record, the "Delivered" line shows the
 *    summed delivered quantity;
 *  - "Billed but not delivered" is only stated when no bill still has an
 *    open attempt — while one is open, the shortfall is still pending.
 */

fun buildOrderItemLine(
    item: OrderItemWithName,
    bills: List<OrderItemDeliveryRow>,
    showFulfilled: Boolean,
): OrderItemLineUiState {
    // The item's fulfilled base quantity is what counts as billed for the shortfall.
    val billedBase = item.fulfilledBaseQty
    // Summed across every invoice. An empty bills list gives 0 and no attempts, so the first
    // branch applies.
    val deliveredBase = bills.sumOf { it.deliveredBase }
    val hasAnyAttempt = bills.any { it.hasDeliveryRecord }
    val hasOpenOnAnyInvoice = bills.any { it.hasOpenAttempt }

    val delivered: String?
    val note: String?
    when {
        // With no delivery record on any bill, both the delivered line and the note stay hidden.
        !hasAnyAttempt -> {
            delivered = null
            note = null
        }
        // A single open attempt on any invoice is enough to hold back the note for the whole item.
        hasOpenOnAnyInvoice -> {
            delivered = labelFor(item, deliveredBase)
            note = null // undecided shortfalls stay pending, not failed
        }
        else -> {
            delivered = labelFor(item, deliveredBase)
            // For example, billed 12 and delivered 10 gives 2. If more was delivered than billed,
            // the value is negative and no note is shown.
            val missing = billedBase - deliveredBase
            note = if (missing > 0) "${labelFor(item, missing)} billed but not delivered" else null
        }
    }

    return OrderItemLineUiState(
        itemName = item.itemName,
        quantity = item.quantity,
        uomLabel = item.uom.displayName,
        fulfilledLabel = labelFor(item, billedBase),
        rateLabel = "₹%.0f".format(item.rate),
        subtotalLabel = "₹%,.0f".format(item.quantity * item.rate),
        showFulfilled = showFulfilled,
        deliveredLabel = delivered,
        shortfallLabel = note,
        bills = bills.map { data ->
            OrderItemBillUiState(
                invoiceId = data.invoiceId,
                invoiceNumber = data.invoiceNumber,
                billedLabel = labelFor(item, data.billedBase),
                deliveredLabel = if (data.hasDeliveryRecord) labelFor(item, data.deliveredBase) else "not dispatched",
            )
        },
    )
}

/**
 * Delivered label for one invoice line; null hides the row entirely (no
 * delivery record for that item on that invoice).
 */
fun deliveredLabelForInvoiceLine(row: InvoiceItemDeliveryRow): String? = when {
    // A row without a delivery record is hidden rather than shown as zero.
    !row.hasDeliveryRecord -> null
    else -> uomQuantityLabel(
        base = row.deliveredBase,
        conversion = row.uomConversion,
        uom = row.uom.displayName,
        baseUom = row.baseUom.displayName,
        midConversion = row.midConversion,
        midUom = row.midUom?.displayName,
    )
}

/** True when the invoice line settled with fewer units than were billed. */
fun InvoiceItemDeliveryRow.isShort(): Boolean =
    hasDeliveryRecord && !hasOpenAttempt && deliveredBase < billedBase

/**
 * All quantities here are in base units. The label converts them through the item's own UOM, mid
 * UOM and base UOM.
 */
private fun labelFor(item: OrderItemWithName, base: Int): String =
    uomQuantityLabel(
        base = base,
        conversion = item.uomConversion,
        uom = item.uom.displayName,
        baseUom = item.baseUom.displayName,
        midConversion = item.midConversion,
        midUom = item.midUom?.displayName,
    )
