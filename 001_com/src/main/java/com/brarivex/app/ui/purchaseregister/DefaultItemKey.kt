package com.brarivex.app.ui.purchaseregister

// Default lookup used when no key or content type is given: always yields null.
private object DefaultItemKey : (Any?) -> Nothing? {
    /**
     * Nothing? fits wherever any nullable result type is expected.
     */
    override fun invoke(item: Any?): Nothing? = null
}
