/*
 * Stores visits to parties as Room rows and converts them to and from VisitDto. Rows built from a
 * DTO are marked SYNCED, while rows created in the app start as PENDING.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.NoOrderReason
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.VisitOutcome
import com.brarivex.app.contracts.network.dto.VisitDto

/**
 * Deleting a party also deletes its visits, because of the cascading foreign key on partyId.
 */
@Entity(
    tableName = "visits",
    indices = [Index(value = ["partyId"]), Index(value = ["employeeId"]), Index(value = ["timestamp"])],
    foreignKeys = [
        ForeignKey(
            entity = PartyEntity::class,
            parentColumns = ["id"],
            childColumns = ["partyId"],
            onDelete = ForeignKey.CASCADE
        )
    ]
)
data class VisitEntity(
    @PrimaryKey val id: String,
    val partyId: String,
    val employeeId: String,
    val timestamp: Long,
    val syncStatus: SyncStatus = SyncStatus.PENDING,
    val outcome: VisitOutcome? = null,
    val noOrderReason: NoOrderReason? = null
)

/**
 * Always sets SYNCED, since the data came in as a DTO.
 */
fun VisitDto.toEntity() = VisitEntity(id, partyId, employeeId, timestamp, SyncStatus.SYNCED, outcome, noOrderReason)
/**
 * syncStatus is left out because VisitDto takes no such field.
 */
fun VisitEntity.toDto() = VisitDto(id, partyId, employeeId, timestamp, outcome, noOrderReason)
