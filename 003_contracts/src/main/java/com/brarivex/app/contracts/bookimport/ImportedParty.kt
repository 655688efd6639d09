/*
 * Holds one party record read from a book import as an immutable value, carrying its source row
 * number with the party's tax, licence, channel, credit and opening balance fields.
 */
package com.brarivex.app.contracts.bookimport

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType

/**
 * Only state and routeName are nullable; every other text field is a non-null String.
 */
data class ImportedParty(
    val rowNumber: Int,
    val type: PartyType,
    val name: String,
    val phone: String,
    val address: String,
    val state: IndianState?,
    val gstin: String,
    val gstRegistrationType: GstRegistrationType,
    val panNumber: String,
    val dlNumber: String,
    val fssaiNumber: String,
    val tradeLicenseNumber: String,
    val channel: CustomerChannel,
    val routeName: String?,
    val creditLimit: Double,
    val openingBalance: Double
)
