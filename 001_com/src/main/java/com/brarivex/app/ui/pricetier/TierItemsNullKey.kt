/*
 * Key function that returns null for every item it is given.
 */
package com.brarivex.app.ui.pricetier

internal object TierItemsNullKey : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
