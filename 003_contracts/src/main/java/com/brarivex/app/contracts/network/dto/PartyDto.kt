/*
 * Holds one party record for network transfer, covering identity, contact, route, tax
 * registration, licences and balances; kotlinx.serialization generates its encoder and decoder.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType
import kotlinx.serialization.Serializable

/**
 * No property has a default, so under default Json settings every key, including the nullable
 * ones, must appear when decoding; nullable fields accept an explicit null.
 */
@Serializable data class PartyDto(
    val id: String,
    val type: PartyType,
    val name: String,
    val phone: String,
    val routeId: String?,
    val address: String,
    val state: IndianState?,
    val gstRegistrationType: GstRegistrationType,
    val gstin: String,
    val creditLimit: Double,
    val openingBalance: Double,
    val pendingBalance: Double,
    val panNumber: String,
    val dlNumber: String,
    val isActive: Boolean,
    val channel: CustomerChannel,
    val fssaiNumber: String,
    val tradeLicenseNumber: String,
    val beatSequence: Int,
    val createdByEmployeeId: String?,
    val createdAtMillis: Long?,
    val partyCode: String?,
    val quietAfterDays: Int?,
)
