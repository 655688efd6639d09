package com.brarivex.app.repository

import com.brarivex.app.contracts.enums.Uom

/** A line of an original invoice together with its returnable quantity. */
data class ReturnableOriginalLine(
    val itemId: String,
    val batchId: String,
    val batchNumber: String,
    val expiryDate: Long,
    val quantity: Int,
    val uom: Uom,
    val uomConversion: Int,
    val rate: Double,
    /** Returnable quantity in base units. */
    val returnableBase: Int
)
