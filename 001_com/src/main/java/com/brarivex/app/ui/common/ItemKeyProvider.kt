package com.brarivex.app.ui.common

/**
 * Resolves lazy list keys for each index.
 */
class ItemKeyProvider(
    private val key: (Int, Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {

    /**
     * The key function gets both index and item; an index outside items throws.
     */
    override fun invoke(index: Int): Any? =
        key(index, items[index])
}
