/*
 * Turns a per-item content-type function over an untyped list into one taking an index.
 */
package com.brarivex.app.ui.gstsummary

internal class B2CSTableContentTypeMapper(
    private val contentType: (
        (Any?) -> Any?
    ),
    private val items: List<Any?>,
) : (@ParameterName(name = "index") Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[
        index,
    ])
}
