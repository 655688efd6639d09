/*
 * Orders invoice display rows by invoice timestamp, largest first, by swapping arguments.
 */
package com.brarivex.app.ui.salesregister

class InvoiceTimestampDescendingComparator : Comparator<InvoiceDisplayRow> {
    override fun compare(a: InvoiceDisplayRow, b: InvoiceDisplayRow): Int =
        compareValues(b.invoice.timestamp, a.invoice.timestamp)
}
