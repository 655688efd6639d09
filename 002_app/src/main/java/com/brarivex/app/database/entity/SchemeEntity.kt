/*
 * Converts schemes between the network DTO and a Room row in the parent table that scheme
 * applications reference by schemeId. Channel, end date, target-window and line-discount fields
 * are nullable, so a scheme row can omit any of them.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.CustomerChannel
import com.brarivex.app.contracts.enums.PeriodUnit
import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.SchemeType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.TargetBasis
import com.brarivex.app.contracts.enums.WindowReset
import com.brarivex.app.contracts.network.dto.SchemeDto

/**
 * Deleting a row here also deletes its scheme_applications rows through their cascading foreign
 * key. isActive defaults to true and syncStatus to PENDING when a row is created without them.
 */
@Entity(tableName = "schemes")
data class SchemeEntity(
    @PrimaryKey val id: String,
    val name: String,
    val type: SchemeType,
    val channel: CustomerChannel?,
    val startDate: Long,
    val endDate: Long?,
    val targetBasis: TargetBasis?,
    val targetWindowLength: Int?,
    val targetWindowUnit: PeriodUnit?,
    val targetWindowReset: WindowReset?,
    val lineDiscountValue: Double?,
    val lineDiscountMode: RebateMode?,
    val isActive: Boolean = true,
    val syncStatus: SyncStatus = SyncStatus.PENDING
)

/**
 * isActive is copied as sent, but syncStatus is always set to SYNCED, so any earlier local status
 * is replaced.
 */
fun SchemeDto.toEntity(): SchemeEntity {
    return SchemeEntity(
        id = id,
        name = name,
        type = type,
        channel = channel,
        startDate = startDate,
        endDate = endDate,
        targetBasis = targetBasis,
        targetWindowLength = targetWindowLength,
        targetWindowUnit = targetWindowUnit,
        targetWindowReset = targetWindowReset,
        lineDiscountValue = lineDiscountValue,
        lineDiscountMode = lineDiscountMode,
        isActive = isActive,
        syncStatus = SyncStatus.SYNCED
    )
}

/**
 * Every field except syncStatus is copied back, because the DTO has no field for it.
 */
fun SchemeEntity.toDto(): SchemeDto {
    return SchemeDto(
        id = id,
        name = name,
        type = type,
        channel = channel,
        startDate = startDate,
        endDate = endDate,
        targetBasis = targetBasis,
        targetWindowLength = targetWindowLength,
        targetWindowUnit = targetWindowUnit,
        targetWindowReset = targetWindowReset,
        lineDiscountValue = lineDiscountValue,
        lineDiscountMode = lineDiscountMode,
        isActive = isActive
    )
}
