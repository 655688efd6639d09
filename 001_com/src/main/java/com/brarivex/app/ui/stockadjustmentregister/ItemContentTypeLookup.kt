package com.brarivex.app.ui.stockadjustmentregister

/**
 * Per-item content-type lambda for [androidx.compose.foundation.lazy.LazyColumn].
 * Looks up the item at the given index and delegates to the caller-supplied
 * [contentType] function, which returns an opaque identifier that tells Compose
 * whether two items can share composition state or must be composed
 * independently.
 */
class ItemContentTypeLookup(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>,
) : (Int) -> Any? {
    /**
     * Same index rule as ItemKeyLookup; items for which contentType returns equal values are
     * treated as one content type.
     */
    override fun invoke(index: Int): Any? = contentType(items[index])
}
