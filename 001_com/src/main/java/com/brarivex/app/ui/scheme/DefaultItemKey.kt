package com.brarivex.app.ui.scheme

// Default content type for grid items: no content type.
private object DefaultItemContentType : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? {
        // Returning null puts every item under the same content type.
        return null
    }
}
