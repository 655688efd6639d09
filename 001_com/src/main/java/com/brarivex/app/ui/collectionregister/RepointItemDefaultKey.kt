/*
 * A key function that returns null for any item, whatever its value.
 */
package com.brarivex.app.ui.collectionregister

object RepointItemDefaultKey : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? = null
}
