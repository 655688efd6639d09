package com.brarivex.app.ui.common

// Content type provider that always returns null, used when content type is not needed
object NullContentType : (Any?) -> Any? {
    /**
     * Returns null for every input, so no item is told apart from another by content type.
     */
    override fun invoke(value: Any?): Any? = null
}
