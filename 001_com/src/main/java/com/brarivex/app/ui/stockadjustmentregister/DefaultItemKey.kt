/*
 * Key function that maps every item to null, supplying no key.
 */
package com.brarivex.app.ui.stockadjustmentregister

object DefaultItemKey : (Any) -> Any? {
    override fun invoke(item: Any): Any? = null
}
