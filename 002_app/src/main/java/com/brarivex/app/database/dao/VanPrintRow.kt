package com.brarivex.app.database.dao

import com.brarivex.app.contracts.enums.Uom

// ─── Van Print Row (flat projection for printing) ────────────────────────────

data class VanPrintRow(
    // Load
    val loadNumber: String,
    val vehicleLabel: String,
    val routeName: String?,
    val driverName: String,
    val loadedAt: Long,
    val notes: String?,

    // Invoice context
    val invoiceId: String,
    val invoiceNumber: String,
    val invoiceDate: Long,
    val grandTotal: Double,

    // Party
    val partyName: String,
    val partyAddress: String,
    val partyPhone: String,

    // Item
    val itemName: String,
    val batchNumber: String,
    val uom: Uom,
    val uomConversion: Int,
    val baseUom: Uom,
    val midUom: Uom?,
    val midConversion: Int,

    // Quantities
    val carriedBase: Int,
    val billedBase: Int,
    val carriedValue: Double,

    // Attempt
    val attemptNumber: Int,

    // Invoice line count
    val invoiceLineCount: Int,
)
