/*
 * Carries one flat row pairing a van load's vehicle, route and driver with an invoice's party,
 * item, batch, units and quantities.
 */
package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.Uom

/**
 * Only routeName, reconciledAt, midUom and deliveredBase may be null; no conversion between units
 * happens here.
 */
data class VanLoadInvoiceLine(
    val vanLoadId: String,
    val loadNumber: String,
    val vehicleLabel: String,
    val routeName: String?,
    val driverName: String,
    val loadedAt: Long,
    val reconciledAt: Long?,
    val invoiceId: String,
    val invoiceNumber: String,
    val partyName: String,
    val itemName: String,
    val batchNumber: String,
    val uomName: Uom,
    val uomConversion: Int,
    val baseUom: Uom,
    val midUom: Uom?,
    val midConversion: Int,
    val carriedBase: Int,
    val deliveredBase: Int?
)
