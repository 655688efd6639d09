package com.brarivex.app.database.dao

/**
 * SQL predicate on invoice alias `i` for invoices that count as a customer purchase:
 * sales invoices no memo was converted into, and memos that were neither converted
 * nor sourced from another memo.
 */
const val CUSTOMER_BOUGHT_PREDICATE = """
    ((i.type = 'SALES' AND NOT EXISTS (
          SELECT 1 FROM invoices m
          WHERE m.type = 'SALES_MEMO' AND m.convertedToInvoiceId = i.id))
     OR (i.type = 'SALES_MEMO' AND i.convertedToInvoiceId IS NULL AND i.sourceMemoId IS NULL))
"""

/** Active customers with their route, rep and last billed / last ordered times. */
private const val CUSTOMER_LAST_ACTIVITY_SELECT = """
    SELECT p.id AS partyId,
           p.name AS partyName,
           r.name AS routeName,
           e.name AS repName,
           p.quietAfterDays AS quietAfterDays,
           lb.lastBilledMillis AS lastBilledMillis,
           lo.lastOrderedMillis AS lastOrderedMillis
    FROM parties p
    LEFT JOIN routes r ON r.id = p.routeId
    LEFT JOIN employees e ON e.id = r.assignedEmployeeId
    LEFT JOIN (
        SELECT i.partyId AS partyId, MAX(i.timestamp) AS lastBilledMillis
        FROM invoices i
        WHERE $CUSTOMER_BOUGHT_PREDICATE
        GROUP BY i.partyId
    ) lb ON lb.partyId = p.id
    LEFT JOIN (
        SELECT o.partyId AS partyId, MAX(o.timestamp) AS lastOrderedMillis
        FROM orders o
        WHERE o.status != 'CANCELLED'
        GROUP BY o.partyId
    ) lo ON lo.partyId = p.id
    WHERE p.type = 'CUSTOMER' AND p.isActive = 1
"""
