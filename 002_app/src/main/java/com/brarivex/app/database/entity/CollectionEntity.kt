/*
 * Maps a collection record between its Room table row and the network CollectionDto. Rows built
 * from a DTO come back marked SYNCED with no local proof path, while rows created directly default
 * to PENDING. The reverse mapping sends neither the local image path nor the sync status.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.CollectionDto

/**
 * RESTRICT makes deleting an employee or party fail while any collection still references it. The
 * two indexes serve lookups by those columns and spare foreign-key checks a full table scan.
 */
@Entity(
    tableName = "collections",
    foreignKeys = [
        ForeignKey(
            entity = EmployeeEntity::class,
            parentColumns = ["id"],
            childColumns = ["employeeId"],
            onDelete = ForeignKey.RESTRICT
        ),
        ForeignKey(
            entity = PartyEntity::class,
            parentColumns = ["id"],
            childColumns = ["partyId"],
            onDelete = ForeignKey.RESTRICT
        )
    ],
    indices = [
        Index(value = ["employeeId"]),
        Index(value = ["partyId"])
    ]
)
data class CollectionEntity(
    @PrimaryKey val id: String,
    val employeeId: String,
    val partyId: String,
    val amount: Double,
    val paymentMode: PaymentMode,
    val timestamp: Long,
    val isHandedOver: Boolean = false,
    val notes: String?,
    val proofImagePath: String? = null,
    val referenceNumber: String? = null,
    val reversedCollectionId: String? = null,
    val invoiceId: String? = null,
    val proofObjectKey: String? = null,
    val syncStatus: SyncStatus = SyncStatus.PENDING
)

/**
 * Server data counts as already uploaded, so the row is marked SYNCED. proofImagePath is left
 * null, and only the DTO's proofObjectKey is kept for the proof.
 */
fun CollectionDto.toEntity(): CollectionEntity = CollectionEntity(
    id = id,
    employeeId = employeeId,
    partyId = partyId,
    amount = amount,
    paymentMode = paymentMode,
    timestamp = timestamp,
    isHandedOver = isHandedOver,
    notes = notes,
    proofImagePath = null,
    referenceNumber = referenceNumber,
    reversedCollectionId = reversedCollectionId,
    invoiceId = invoiceId,
    proofObjectKey = proofObjectKey,
    syncStatus = SyncStatus.SYNCED
)

/**
 * proofImagePath and syncStatus are not passed, so the local file path and sync state stay on the
 * device.
 */
fun CollectionEntity.toDto(): CollectionDto = CollectionDto(
    id = id,
    employeeId = employeeId,
    partyId = partyId,
    amount = amount,
    paymentMode = paymentMode,
    timestamp = timestamp,
    isHandedOver = isHandedOver,
    notes = notes,
    proofObjectKey = proofObjectKey,
    referenceNumber = referenceNumber,
    reversedCollectionId = reversedCollectionId,
    invoiceId = invoiceId
)
