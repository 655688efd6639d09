/*
 * Converts price tiers between the network DTO and a Room row, where each of the three pricing
 * values is stored next to its own rebate mode. Rows built from a DTO are marked synced, while
 * rows built directly with the constructor default to pending. Converting back to a DTO drops the
 * sync status.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.PriceTierDto

/**
 * Room-persisted price tier row. Margin, retail scheme and wholesale scheme
 * each carry a value column paired with its own [RebateMode].
 */
@Entity(tableName = "price_tiers")
data class PriceTierEntity(
    @PrimaryKey val id: String,
    val name: String,
    val marginValue: Double,
    val retailSchemeValue: Double,
    val wholesaleSchemeValue: Double,
    val isActive: Boolean = true,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val retailSchemeMode: RebateMode,
    val wholesaleSchemeMode: RebateMode,
    val marginMode: RebateMode
)

/**
 * Anything arriving as a DTO is treated as matching the server, so syncStatus is set to SYNCED
 * whatever the row held locally.
 */
fun PriceTierDto.toEntity() = PriceTierEntity(
    id = id,
    name = name,
    marginValue = marginValue,
    retailSchemeValue = retailSchemeValue,
    wholesaleSchemeValue = wholesaleSchemeValue,
    isActive = isActive,
    syncStatus = SyncStatus.SYNCED,
    retailSchemeMode = retailSchemeMode,
    wholesaleSchemeMode = wholesaleSchemeMode,
    marginMode = marginMode
)

/**
 * The DTO has no sync field, so syncStatus is not carried across. The three mode arguments share
 * one type, so swapping retailSchemeMode and wholesaleSchemeMode would still compile.
 */
fun PriceTierEntity.toDto() = PriceTierDto(
    id = id,
    name = name,
    marginValue = marginValue,
    retailSchemeValue = retailSchemeValue,
    wholesaleSchemeValue = wholesaleSchemeValue,
    isActive = isActive,
    retailSchemeMode = retailSchemeMode,
    wholesaleSchemeMode = wholesaleSchemeMode,
    marginMode = marginMode
)
