package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.Uom

/**
 * Joined row holding, per invoice line, the billed and delivered base qty.
 */
data class InvoiceItemDeliveryRow(
    val invoiceItemId: String,
    val billedBase: Int,
    val deliveredBase: Int,
    /**
     * Whether any delivery record currently exists for this line.
     */
    val hasDeliveryRecord: Boolean,
    /**
     * Whether a delivery attempt is currently open for this line's invoice.
     */
    val hasOpenAttempt: Boolean,
    // ── UOM resolution ──
    val uom: Uom,
    val uomConversion: Int,
    val baseUom: Uom,
    val midUom: Uom?,
    val midConversion: Int
)
