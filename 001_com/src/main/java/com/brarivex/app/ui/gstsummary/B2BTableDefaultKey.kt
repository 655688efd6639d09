/*
 * Key function that returns null for every row, so no key is supplied.
 */
package com.brarivex.app.ui.gstsummary

import com.brarivex.app.database.dao.B2BInvoiceRow

internal object B2BTableDefaultKey : (@ParameterName(name = "item") B2BInvoiceRow?) -> Nothing? {
    override fun invoke(item: B2BInvoiceRow?): Nothing? = null
}
