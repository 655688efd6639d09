/*
 * Converts scheme applications between the network DTO and a Room row that ties a scheme to a
 * party and an invoice, with the basis reached, the rebate value and the time applied.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.SchemeApplicationDto

/**
 * schemeId must match an existing schemes row, and deleting that scheme deletes its applications
 * too; partyId and invoiceId are indexed for lookups but have no foreign key.
 */
@Entity(
    tableName = "scheme_applications",
    indices = [Index(value = ["schemeId"]), Index(value = ["partyId"]), Index(value = ["invoiceId"])],
    foreignKeys = [
        ForeignKey(
            entity = SchemeEntity::class,
            parentColumns = ["id"],
            childColumns = ["schemeId"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class SchemeApplicationEntity(
    @PrimaryKey val id: String,
    val schemeId: String,
    val partyId: String,
    val invoiceId: String,
    val basisReached: Double,
    val rebateValue: Double,
    val appliedAt: Long,
    val syncStatus: SyncStatus = SyncStatus.PENDING
)

/**
 * A row built from the DTO is marked SYNCED, while a row constructed directly defaults to PENDING.
 */
fun SchemeApplicationDto.toEntity(): SchemeApplicationEntity {
    return SchemeApplicationEntity(
        id = id,
        schemeId = schemeId,
        partyId = partyId,
        invoiceId = invoiceId,
        basisReached = basisReached,
        rebateValue = rebateValue,
        appliedAt = appliedAt,
        syncStatus = SyncStatus.SYNCED
    )
}

/**
 * The DTO has no sync status field, so the row's syncStatus is dropped here.
 */
fun SchemeApplicationEntity.toDto(): SchemeApplicationDto {
    return SchemeApplicationDto(
        id = id,
        schemeId = schemeId,
        partyId = partyId,
        invoiceId = invoiceId,
        basisReached = basisReached,
        rebateValue = rebateValue,
        appliedAt = appliedAt
    )
}
