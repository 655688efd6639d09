/*
 * Orders invoice display rows by their invoice timestamp, smallest value first.
 */
package com.brarivex.app.ui.salesregister

class InvoiceTimestampComparator : Comparator<InvoiceDisplayRow> {
    override fun compare(a: InvoiceDisplayRow, b: InvoiceDisplayRow): Int =
        compareValues(a.invoice.timestamp, b.invoice.timestamp)
}
