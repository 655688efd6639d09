/*
 * Wraps a per-item content-type function as a lookup by index into a fixed list.
 */
package com.brarivex.app.ui.dailysalesreport

class ItemContentTypeLookup(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
