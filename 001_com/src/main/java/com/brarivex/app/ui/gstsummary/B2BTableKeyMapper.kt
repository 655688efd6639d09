/*
 * Turns a per-row key function into a per-index one, fetching the row from the shared list.
 */
package com.brarivex.app.ui.gstsummary

import com.brarivex.app.database.dao.B2BInvoiceRow

internal class B2BTableKeyMapper(
    private val key: ((B2BInvoiceRow?) -> Any),
    private val items: MutableList<B2BInvoiceRow>,
) : (@ParameterName(name = "index") Int) -> Any {
    override fun invoke(index: Int): Any = key(items[
        index,
    ])
}
