/*
 * Room table of van loads, with mappers to and from the network VanLoadDto. Rows built from a DTO
 * are marked SYNCED, while rows created locally keep the PENDING default.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.VanLoadStatus
import com.brarivex.app.contracts.network.dto.VanLoadDto

/**
 * RESTRICT makes deleting an employee fail while any van load still references it. routeId is
 * indexed but has no foreign key, so any value or null is stored.
 */
@Entity(
    tableName = "van_loads",
    foreignKeys = [
        ForeignKey(
            entity = EmployeeEntity::class,
            parentColumns = ["id"],
            childColumns = ["employeeId"],
            onDelete = ForeignKey.RESTRICT,
        ),
    ],
    indices = [Index("employeeId"), Index("routeId"), Index("status"), Index("loadedAt")],
)
data class VanLoadEntity(
    @PrimaryKey val id: String,
    val loadNumber: String,
    val routeId: String?,
    val vehicleLabel: String,
    val employeeId: String,
    val status: VanLoadStatus,
    val loadedAt: Long,
    val reconciledAt: Long?,
    val notes: String?,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
)

/**
 * Marking SYNCED sets server-sourced rows apart from locally created ones.
 */
fun VanLoadDto.toEntity() =
    VanLoadEntity(
        id = id,
        loadNumber = loadNumber,
        routeId = routeId,
        vehicleLabel = vehicleLabel,
        employeeId = employeeId,
        status = status,
        loadedAt = loadedAt,
        reconciledAt = reconciledAt,
        notes = notes,
        syncStatus = SyncStatus.SYNCED,
    )

/**
 * syncStatus is not passed on, so toDto then toEntity always yields SYNCED.
 */
fun VanLoadEntity.toDto() =
    VanLoadDto(
        id = id,
        loadNumber = loadNumber,
        routeId = routeId,
        vehicleLabel = vehicleLabel,
        employeeId = employeeId,
        status = status,
        loadedAt = loadedAt,
        reconciledAt = reconciledAt,
        notes = notes,
    )
