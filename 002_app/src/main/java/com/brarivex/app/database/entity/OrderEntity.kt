/*
 * Stores orders in the Room "orders" table and converts them to and from OrderDto. Rows built from
 * a DTO are marked SYNCED, rows built directly default to PENDING, and toDto leaves the sync
 * status out, so it never leaves the device.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.OrderStatus
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.OrderDto

/**
 * RESTRICT makes deleting a party or employee fail while any order still refers to it, and the two
 * indexes serve those key checks and lookups by party or employee.
 */
@Entity(
    tableName = "orders",
    indices = [Index("partyId"), Index("employeeId")],
    foreignKeys = [
        ForeignKey(entity = PartyEntity::class, parentColumns = ["id"], childColumns = ["partyId"], onDelete = ForeignKey.RESTRICT),
        ForeignKey(entity = EmployeeEntity::class, parentColumns = ["id"], childColumns = ["employeeId"], onDelete = ForeignKey.RESTRICT),
    ],
)
data class OrderEntity(
    @PrimaryKey val id: String,
    val partyId: String,
    val employeeId: String,
    val timestamp: Long,
    val status: OrderStatus,
    val reopenedByLateInvoiceAt: Long? = null,
    val overBilledAt: Long? = null,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
)

// ── Adapters ──────────────────────────────────────────────────────────────────

fun OrderDto.toEntity(): OrderEntity = OrderEntity(
    id = id,
    partyId = partyId,
    employeeId = employeeId,
    timestamp = timestamp,
    status = status,
    reopenedByLateInvoiceAt = reopenedByLateInvoiceAt,
    overBilledAt = overBilledAt,
    syncStatus = SyncStatus.SYNCED,
)

fun OrderEntity.toDto(): OrderDto = OrderDto(
    id = id,
    partyId = partyId,
    employeeId = employeeId,
    timestamp = timestamp,
    status = status,
    reopenedByLateInvoiceAt = reopenedByLateInvoiceAt,
    overBilledAt = overBilledAt,
)
