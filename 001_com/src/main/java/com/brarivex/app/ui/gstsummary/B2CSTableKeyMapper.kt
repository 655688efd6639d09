/*
 * Turns a per-item key function over an untyped list into one taking an index.
 */
package com.brarivex.app.ui.gstsummary

internal class B2CSTableKeyMapper(
    private val key: ((Any?) -> Any),
    private val items: List<Any?>,
) : (@ParameterName(name = "index") Int) -> Any {
    override fun invoke(index: Int): Any = key(items[
        index,
    ])
}
