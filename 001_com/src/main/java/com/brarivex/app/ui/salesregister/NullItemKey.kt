package com.brarivex.app.ui.salesregister

/**
 * Default LazyColumn item key: every item maps to null.
 */
object NullItemKey : Function1<Any?, Any?> {
    /**
     * Ignores its argument; the result is null for every item, including null.
     */
    override fun invoke(item: Any?): Any? = null
}
