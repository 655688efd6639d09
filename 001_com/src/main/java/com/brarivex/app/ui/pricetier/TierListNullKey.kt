/*
 * Key function for the tier list that returns null for any item.
 */
package com.brarivex.app.ui.pricetier

internal object TierListNullKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
