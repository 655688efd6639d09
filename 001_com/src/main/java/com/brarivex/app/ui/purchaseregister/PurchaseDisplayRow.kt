/*
 * Pairs a stored invoice entity with a supplier name for display.
 */
package com.brarivex.app.ui.purchaseregister

import com.brarivex.app.database.entity.InvoiceEntity

data class PurchaseDisplayRow(
    val invoice: InvoiceEntity,
    val supplierName: String,
)
