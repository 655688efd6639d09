/*
 * Item key function that returns null for every item passed.
 */
package com.brarivex.app.ui.supplierpaymentsregister

object DefaultItemKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
