package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.database.dao.InvoiceDeliveryState
import com.brarivex.app.database.dao.OrderInvoiceLink
import com.brarivex.app.database.entity.EmployeeEntity

internal val VAN_ROLES = setOf(EmployeeRole.DRIVER, EmployeeRole.SALESMAN)

/** Rollup of per-bill states into an order-level delivery state. Pure. */
fun rollUpDeliveryByOrder(
    links: List<OrderInvoiceLink>,
    statesByInvoice: Map<String, InvoiceDeliveryState>,
): Map<String, DeliveryState> = links.groupBy { it.orderId }.mapNotNull { (orderId, ls) ->
    val states = ls.mapNotNull { statesByInvoice[it.invoiceId] }
    // Orders whose invoices have no known state are left out. The rest are summed into a
    // placeholder state with blank ids, where one open van makes the order in transit and it
    // counts as memo only if every bill is memo.
    if (states.isEmpty()) null else orderId to InvoiceDeliveryState(orderId, "", "", 0.0,
        billedBase = states.sumOf { it.billedBase },
        deliveredBase = states.sumOf { it.deliveredBase },
        creditedBase = states.sumOf { it.creditedBase },
        outstandingBase = states.sumOf { it.outstandingBase },
        attemptCount = states.sumOf { it.attemptCount },
        isOnOpenVan = states.any { it.isOnOpenVan },
        isMemo = states.all { it.isMemo }).resolve()
}.toMap()

/**
 * Order of checks: on an open van first, then anything still outstanding,
 * then whether any quantity was delivered at all.
 */
fun InvoiceDeliveryState.resolve(): DeliveryState = when {
    // This check wins over any outstanding or delivered amounts.
    isOnOpenVan -> DeliveryState.IN_TRANSIT
    outstandingBase > 0 ->
        if (deliveredBase > 0) DeliveryState.PART_DELIVERED else DeliveryState.UNDELIVERED
    else ->
        if (deliveredBase > 0) DeliveryState.DELIVERED else DeliveryState.RETURNED
}

/** Next EMP code after the highest existing one. Pure. */
fun nextEmployeeCode(existing: List<EmployeeEntity>): String {
    // Codes not of the form EMP plus digits are skipped, so an empty list gives EMP001, and EMP007
    // with EMP012 gives EMP013.
    val n = existing.mapNotNull { it.empCode.removePrefix("EMP").toIntOrNull() }.maxOrNull() ?: 0
    return "EMP" + (n + 1).toString().padStart(3, '0')
}
