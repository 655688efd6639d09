@file:JvmName("SchemeEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.SchemeDto

/**
 * Maps every column one to one and sets SYNCED in place of the PENDING default. A column added to
 * SchemeEntity must be added here and in toDto.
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
 * syncStatus is the only column left out. isActive is sent as stored, so an inactive scheme still
 * maps to a DTO.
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
