package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.utils.uomQuantityLabel

/**
 * One still-open invoice line. Every quantity is in base pieces and
 * [outstandingBase] is whatever is left after deliveries and credits.
 */
data class OutstandingInvoiceLine(
    val invoiceItemId: String,
    val itemId: String,
    val itemName: String,
    val batchNumber: String,
    val batchId: String,
    val expiryDate: Long,
    val uom: Uom,
    val uomConversion: Int,
    val rate: Double,
    val taxableAmount: Double,
    val taxPercent: Double,
    val taxAmount: Double,
    val cessAmount: Double,
    val billedBase: Int,
    val deliveredBase: Int,
    val creditedBase: Int,
    // Layered units needed to render the quantity in display units.
    val baseUom: Uom = Uom.PCS,
    val midUom: Uom? = null,
    val midConversion: Int = 1
) {
    /**
     * Clamped at zero, so over-delivery or over-credit never goes negative: billed 10, delivered
     * 6, credited 6 gives 0, not -2.
     */
    val outstandingBase: Int
        get() = (billedBase - deliveredBase - creditedBase).coerceAtLeast(0)

    /**
     * True only when something remains and it is a whole number of line units: conversion 12 with
     * 24 left is true, 18 is false. uomConversion must be nonzero.
     */
    val creditsCleanly: Boolean
        get() = outstandingBase > 0 && outstandingBase % uomConversion == 0

    /** The outstanding quantity as a display label in the line's units. */
    val outstandingLabel: String
        get() = uomQuantityLabel(
            outstandingBase,
            uomConversion,
            uom.displayName,
            baseUom.displayName,
            midConversion,
            midUom?.displayName
        )
}
