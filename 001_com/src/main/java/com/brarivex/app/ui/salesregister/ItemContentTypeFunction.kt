package com.brarivex.app.ui.salesregister

/**
 * LazyColumn content type by index: applies [contentType] to the item at that index.
 */
class ItemContentTypeFunction(
    private val contentType: (InvoiceDisplayRow) -> Any?,
    private val items: List<InvoiceDisplayRow>
) : Function1<Int, Any?> {
    /**
     * Same bounds rule as the key function: index must be valid for items.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
