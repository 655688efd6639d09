package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.EmployeeDto

/**
 * An app user. [mobileAccess] grants the phone login; [lockedUntilMillis] is the time until which
 * sign-in is locked, if any.
 */
@Entity(tableName = "employees")

data class EmployeeEntity(
    @PrimaryKey val id: String,
    val name: String,
    val role: EmployeeRole,
    val phone: String,
    val isActive: Boolean,
    /** Human-facing employee code. */
    val empCode: String,
    /** Hash of the employee's PIN. */
    val pinHash: String,
    val mobileAccess: Boolean = false,
    val lockedUntilMillis: Long? = null,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
)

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
