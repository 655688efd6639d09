package com.brarivex.app.ui.purchasereconciliation

// Default item key for lazy list items: no explicit key.
private object NoKey : (Any?) -> Any? {
    /**
     * Returning null lets the lazy list key items by their position.
     */
    override fun invoke(item: Any?): Any? = null
}
