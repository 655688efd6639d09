/*
 * Key function that returns null for any item, supplying no key.
 */
package com.brarivex.app.ui.gstsummary

internal object B2CSTableDefaultKey : (@ParameterName(name = "item")
Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
