package com.brarivex.app.ui.gstsummary

// Default key selector for lazy items: no explicit key.
object HsnSummaryNullKey : (Any?) -> Any? {
    /**
     * A null key makes the lazy list key items by their position.
     */
    override fun invoke(item: Any?): Any? = null
}
