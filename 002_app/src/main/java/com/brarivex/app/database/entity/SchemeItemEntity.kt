/*
 * Maps a scheme-to-item link between its Room row and its network DTO. Only the row carries a sync
 * status, and converting back to a DTO drops it.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.SchemeItemDto

/**
 * Deleting a scheme cascades to its link rows, and the unique schemeId and itemId index rejects a
 * second row linking the same item to the same scheme.
 */
@Entity(
    tableName = "scheme_items",
    foreignKeys = [
        ForeignKey(
            entity = SchemeEntity::class,
            parentColumns = ["id"],
            childColumns = ["schemeId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [
        Index(value = ["schemeId", "itemId"], unique = true),
        Index(value = ["itemId"])
    ]
)
data class SchemeItemEntity(
    @PrimaryKey
    val id: String,
    val schemeId: String,
    val itemId: String,
    val syncStatus: SyncStatus = SyncStatus.PENDING
)

/**
 * A row built from the DTO is stored as SYNCED, not with the PENDING default that locally created
 * links get.
 */
fun SchemeItemDto.toEntity(): SchemeItemEntity {
    return SchemeItemEntity(
        id = id,
        schemeId = schemeId,
        itemId = itemId,
        syncStatus = SyncStatus.SYNCED
    )
}

fun SchemeItemEntity.toDto(): SchemeItemDto {
    return SchemeItemDto(
        id = id,
        schemeId = schemeId,
        itemId = itemId
    )
}
