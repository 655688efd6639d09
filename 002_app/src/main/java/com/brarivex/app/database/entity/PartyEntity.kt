package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.GstRegistrationType
import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.PartyType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.PartyDto

/**
 * Room row for the parties table, keyed by id. A party built in code without naming isActive or
 * syncStatus starts active and PENDING, so it counts as unsynced. The other defaulted fields start
 * empty, zero or null. Every field must also be mapped in both converters below.
 */
@Entity(tableName = "parties")
data class PartyEntity(
    @PrimaryKey val id: String,
    val type: PartyType,
    val name: String,
    val phone: String,
    val routeId: String?,
    val address: String,
    /** Party's Indian state. Nullable when not yet known. */
    val state: IndianState?,
    val gstRegistrationType: GstRegistrationType,
    val gstin: String,
    val creditLimit: Double,
    val openingBalance: Double,
    val pendingBalance: Double,
    val panNumber: String,
    val dlNumber: String,
    val isActive: Boolean = true,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
    /** Trade channel of the party. */
    val channel: CustomerChannel,
    /** FSSAI license number. Empty string when un-filled. */
    val fssaiNumber: String = "",
    /** Local trade license number. Empty string when un-filled. */
    val tradeLicenseNumber: String = "",
    /** Beat sequence used for beat planner ordering. */
    val beatSequence: Int = 0,
    /** Employee ID of the salesman who created this shop, if any. */
    val createdByEmployeeId: String? = null,
    /** Creation date (epoch ms), if known. */
    val createdAtMillis: Long? = null,
    /** Human-readable party code, if assigned. */
    val partyCode: String? = null,
    /** Number of days this party may stay quiet; null when not set. */
    val quietAfterDays: Int? = null
)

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
