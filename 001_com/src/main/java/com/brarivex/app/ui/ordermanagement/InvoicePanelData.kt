/*
 * Groups one InvoiceEntity with a customer name string and a list of InvoiceLineItem values.
 */
package com.brarivex.app.ui.ordermanagement

import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.ui.common.InvoiceLineItem

data class InvoicePanelData(
    val invoice: InvoiceEntity,
    val customerName: String,
    val lines: List<InvoiceLineItem>,
)
