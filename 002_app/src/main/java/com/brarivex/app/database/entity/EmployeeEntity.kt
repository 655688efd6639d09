package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.EmployeeRole
import com.brarivex.app.contracts.enums.SyncStatus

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
