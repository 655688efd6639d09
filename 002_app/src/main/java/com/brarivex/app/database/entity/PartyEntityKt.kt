@file:JvmName("PartyEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.PartyDto

/**
 * Rows built from a PartyDto are always marked SYNCED rather than PENDING. A new defaulted entity
 * field left out here silently takes its default.
 */
fun PartyDto.toEntity() = PartyEntity(
    id = id,
    type = type,
    name = name,
    phone = phone,
    routeId = routeId,
    address = address,
    state = state,
    gstRegistrationType = gstRegistrationType,
    gstin = gstin,
    creditLimit = creditLimit,
    openingBalance = openingBalance,
    pendingBalance = pendingBalance,
    panNumber = panNumber,
    dlNumber = dlNumber,
    isActive = isActive,
    syncStatus = SyncStatus.SYNCED,
    channel = channel,
    fssaiNumber = fssaiNumber,
    tradeLicenseNumber = tradeLicenseNumber,
    beatSequence = beatSequence,
    createdByEmployeeId = createdByEmployeeId,
    createdAtMillis = createdAtMillis,
    partyCode = partyCode,
    quietAfterDays = quietAfterDays
)

/**
 * syncStatus is not carried over, so toDto().toEntity() yields SYNCED whatever the row's status
 * was.
 */
fun PartyEntity.toDto() = PartyDto(
    id = id,
    type = type,
    name = name,
    phone = phone,
    routeId = routeId,
    address = address,
    state = state,
    gstRegistrationType = gstRegistrationType,
    gstin = gstin,
    creditLimit = creditLimit,
    openingBalance = openingBalance,
    pendingBalance = pendingBalance,
    panNumber = panNumber,
    dlNumber = dlNumber,
    isActive = isActive,
    channel = channel,
    fssaiNumber = fssaiNumber,
    tradeLicenseNumber = tradeLicenseNumber,
    beatSequence = beatSequence,
    createdByEmployeeId = createdByEmployeeId,
    createdAtMillis = createdAtMillis,
    partyCode = partyCode,
    quietAfterDays = quietAfterDays
)
