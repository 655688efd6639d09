/*
 * Turns a per-row content-type function into a per-index one by looking up the row in the shared
 * list.
 */
package com.brarivex.app.ui.gstsummary

import com.brarivex.app.database.dao.B2BInvoiceRow

internal class B2BTableContentTypeMapper(
    private val contentType: (
        (B2BInvoiceRow?) -> Any?
    ),
    private val items: MutableList<B2BInvoiceRow>,
) : (@ParameterName(name = "index") Int) -> Any? {
    /**
     * The list is read when this is called, so later changes to it show through.
     */
    override fun invoke(index: Int): Any? = contentType(items[
        index,
    ])
}
