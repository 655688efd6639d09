/*
 * Defines the Room table of stock adjustments, where each row records a change in base units to
 * one batch, made by one employee. It also maps rows to and from the network DTO. Rows built from
 * a DTO count as already synced. Rows created locally without a status default to pending until
 * something marks them otherwise.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.StockAdjustmentReason
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.AdjustmentDto

/**
 * RESTRICT stops deleting any batch or employee that an adjustment still references. The three
 * indices speed up queries that filter or sort on those columns.
 */
@Entity(
    tableName = "adjustments",
    foreignKeys = [
        ForeignKey(
            entity = BatchEntity::class,
            parentColumns = ["id"],
            childColumns = ["batchId"],
            onDelete = ForeignKey.RESTRICT
        ),
        ForeignKey(
            entity = EmployeeEntity::class,
            parentColumns = ["id"],
            childColumns = ["employeeId"],
            onDelete = ForeignKey.RESTRICT
        )
    ],
    indices = [
        Index("batchId"),
        Index("employeeId"),
        Index("timestamp")
    ]
)
data class AdjustmentEntity(
    @PrimaryKey
    val id: String,
    val adjustmentNumber: String,
    val batchId: String,
    val deltaBase: Int,
    val reason: StockAdjustmentReason,
    val notes: String?,
    val employeeId: String,
    val timestamp: Long,
    val syncStatus: SyncStatus = SyncStatus.PENDING
)

/**
 * Every row built here gets SYNCED, whatever happened to it before.
 */
fun AdjustmentDto.toEntity() = AdjustmentEntity(
    id = id,
    adjustmentNumber = adjustmentNumber,
    batchId = batchId,
    deltaBase = deltaBase,
    reason = reason,
    notes = notes,
    employeeId = employeeId,
    timestamp = timestamp,
    syncStatus = SyncStatus.SYNCED
)

/**
 * The sync status is dropped because the DTO has no field for it.
 */
fun AdjustmentEntity.toDto() = AdjustmentDto(
    id = id,
    adjustmentNumber = adjustmentNumber,
    batchId = batchId,
    deltaBase = deltaBase,
    reason = reason,
    notes = notes,
    employeeId = employeeId,
    timestamp = timestamp
)
