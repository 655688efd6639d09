/*
 * Content-type function that returns null for any item it is given.
 */
package com.brarivex.app.ui.dailysalesreport

object NullContentType : (Any?) -> Nothing? {
    override fun invoke(value: Any?): Nothing? = null
}
