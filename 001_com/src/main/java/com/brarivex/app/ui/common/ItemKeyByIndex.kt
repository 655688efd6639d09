/*
 * Maps an index to key(items[index]), letting position-based callers use a per-string key.
 */
package com.brarivex.app.ui.common

class ItemKeyByIndex(
    private val key: (String) -> Any,
    private val items: List<String>
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(items[index])
    }
}
