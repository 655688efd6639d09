/*
 * Stores payment allocations in a Room table and converts them to and from PaymentAllocationDto.
 * An entity created without an explicit syncStatus starts as PENDING, while one built from a DTO
 * by toEntity is marked SYNCED. toDto leaves syncStatus out of the DTO.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.AllocationKind
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.WriteOffReason
import com.brarivex.app.contracts.network.dto.PaymentAllocationDto

/**
 * The indexed columns let queries filter or sort by party, invoice, collection or timestamp
 * without scanning the whole table.
 */
@Entity(
    tableName = "payment_allocations",
    indices = [
        Index("partyId"),
        Index("invoiceId"),
        Index("collectionId"),
        Index("timestamp")
    ]
)
data class PaymentAllocationEntity(
    @PrimaryKey val id: String,
    val partyId: String,
    val invoiceId: String,
    val collectionId: String?,
    val kind: AllocationKind,
    val amount: Double,
    val timestamp: Long,
    val employeeId: String,
    val notes: String?,
    val writeOffReason: WriteOffReason? = null,
    val syncStatus: SyncStatus = SyncStatus.PENDING
)

/**
 * Every field except syncStatus is copied, so the DTO holds only the allocation data.
 */
fun PaymentAllocationEntity.toDto() = PaymentAllocationDto(
    id = id,
    partyId = partyId,
    invoiceId = invoiceId,
    collectionId = collectionId,
    kind = kind,
    amount = amount,
    timestamp = timestamp,
    employeeId = employeeId,
    notes = notes,
    writeOffReason = writeOffReason
)

/**
 * Any row built from a DTO is marked SYNCED, whatever sync status a local row with the same id
 * had.
 */
fun PaymentAllocationDto.toEntity() = PaymentAllocationEntity(
    id = id,
    partyId = partyId,
    invoiceId = invoiceId,
    collectionId = collectionId,
    kind = kind,
    amount = amount,
    timestamp = timestamp,
    employeeId = employeeId,
    notes = notes,
    writeOffReason = writeOffReason,
    syncStatus = SyncStatus.SYNCED
)
