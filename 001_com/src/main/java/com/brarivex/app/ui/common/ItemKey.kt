/*
 * Wraps a per-item key function so it takes a list index.
 */
package com.brarivex.app.ui.common

class ItemKey(
    private val key: (InvoiceLineItem) -> Any?,
    private val items: List<InvoiceLineItem>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
