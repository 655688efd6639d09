/*
 * Maps a list index to the key computed for that position's item.
 */
package com.brarivex.app.ui.purchaseregister

private class ItemKeyLookup(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
