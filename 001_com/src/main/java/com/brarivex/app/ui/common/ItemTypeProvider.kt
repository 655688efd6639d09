package com.brarivex.app.ui.common

/**
 * Reports no content type for any index; the item is only looked up.
 */
class ItemTypeProvider(
    private val items: List<Any?>,
) : (Int) -> Any? {

    override fun invoke(index: Int): Any? {
        // The lookup is kept, so an index outside items still throws.
        items[index]
        return null
    }
}
