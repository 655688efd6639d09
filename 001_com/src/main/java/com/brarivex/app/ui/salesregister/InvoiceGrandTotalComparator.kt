/*
 * Orders invoice display rows by their invoice grand total, ascending.
 */
package com.brarivex.app.ui.salesregister

class InvoiceGrandTotalComparator : Comparator<InvoiceDisplayRow> {
    override fun compare(a: InvoiceDisplayRow, b: InvoiceDisplayRow): Int =
        compareValues(a.invoice.grandTotal, b.invoice.grandTotal)
}
