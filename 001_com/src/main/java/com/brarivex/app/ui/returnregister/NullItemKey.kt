package com.brarivex.app.ui.returnregister

// Null key function.
internal object NullItemKey : (Any?) -> Any? {
    /**
     * A null key makes the lazy list fall back to position-based keys.
     */
    override fun invoke(item: Any?) = null
}
