package com.brarivex.app.ui.common

/**
 * Returns null for every item, so all items share one content type.
 */
object NullContentType : (String) -> Any? {
    override fun invoke(item: String) = null
}
