/*
 * Maps a row index to that listing's content type through the captured list; an index past its end
 * throws.
 */
package com.brarivex.app.ui.salesmemoregister

import com.brarivex.app.repository.SalesMemoListing

internal class SalesMemoItemContentType(
    private val contentType: (SalesMemoListing) -> Any?,
    private val items: List<SalesMemoListing>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
