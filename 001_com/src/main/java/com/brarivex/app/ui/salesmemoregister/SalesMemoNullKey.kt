/*
 * A function that ignores its argument and always returns null.
 */
package com.brarivex.app.ui.salesmemoregister

internal object SalesMemoNullKey : (Any?) -> Nothing? {
    override fun invoke(value: Any?): Nothing? {
        return null
    }
}
