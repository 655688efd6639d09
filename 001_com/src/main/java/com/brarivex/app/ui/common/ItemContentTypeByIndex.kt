/*
 * Maps an index to contentType(items[index]); an out-of-range index throws from the list lookup.
 */
package com.brarivex.app.ui.common

class ItemContentTypeByIndex(
    private val contentType: (String) -> Any?,
    private val items: List<String>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
