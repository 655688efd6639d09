@file:JvmName("EmployeeEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.EmployeeDto

/**
 * The row is always stored as SYNCED. pinHash is copied unchanged, never rehashed.
 */
fun EmployeeDto.toEntity(): EmployeeEntity = EmployeeEntity(
    id = id,
    name = name,
    role = role,
    phone = phone,
    isActive = isActive,
    empCode = empCode,
    pinHash = pinHash,
    mobileAccess = mobileAccess,
    lockedUntilMillis = lockedUntilMillis,
    syncStatus = SyncStatus.SYNCED,
)

/**
 * syncStatus stays local and is not copied into the DTO.
 */
fun EmployeeEntity.toDto(): EmployeeDto = EmployeeDto(
    id = id,
    name = name,
    role = role,
    phone = phone,
    isActive = isActive,
    empCode = empCode,
    pinHash = pinHash,
    mobileAccess = mobileAccess,
    lockedUntilMillis = lockedUntilMillis,
)
