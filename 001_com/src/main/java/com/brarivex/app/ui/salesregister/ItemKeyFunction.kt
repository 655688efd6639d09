package com.brarivex.app.ui.salesregister

/**
 * LazyColumn item key by index: applies [key] to the item at that index.
 */
class ItemKeyFunction(
    private val key: (Any) -> Any,
    private val items: List<InvoiceDisplayRow>
) : Function1<Int, Any?> {
    /**
     * index must lie in 0 until items.size, or items[index] throws IndexOutOfBoundsException.
     */
    override fun invoke(index: Int): Any? = key(items[index])
}
