/*
 * Orders invoice display rows by grand total, largest first, by swapping arguments.
 */
package com.brarivex.app.ui.salesregister

class InvoiceGrandTotalDescendingComparator : Comparator<InvoiceDisplayRow> {
    override fun compare(a: InvoiceDisplayRow, b: InvoiceDisplayRow): Int =
        compareValues(b.invoice.grandTotal, a.invoice.grandTotal)
}
