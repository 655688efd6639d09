/*
 * Wraps a per-item content type function as a function of list index.
 */
package com.brarivex.app.ui.common

class ItemContentType(
    private val contentType: (InvoiceLineItem) -> Any?,
    private val items: List<InvoiceLineItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
