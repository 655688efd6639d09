/*
 * Keeps a scheme's threshold slabs in Room and converts them to and from the network DTO. Local
 * rows start as PENDING, and rows built from the DTO are SYNCED.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

import com.brarivex.app.contracts.enums.RebateMode
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.SchemeSlabDto

/**
 * Deleting the parent scheme removes its slabs through the cascade, and the schemeId index
 * supports looking up slabs by scheme.
 */
@Entity(
    tableName = "scheme_slabs",
    foreignKeys = [
        ForeignKey(
            entity = SchemeEntity::class,
            parentColumns = ["id"],
            childColumns = ["schemeId"],
            onDelete = ForeignKey.CASCADE
        )
    ],
    indices = [Index(value = ["schemeId"])]
)
data class SchemeSlabEntity(
    @PrimaryKey
    val id: String,
    val schemeId: String,
    val minThreshold: Double,
    val rebateValue: Double,
    val rebateMode: RebateMode,
    val syncStatus: SyncStatus = SyncStatus.PENDING
)

fun SchemeSlabDto.toEntity(): SchemeSlabEntity {
    return SchemeSlabEntity(
        id = id,
        schemeId = schemeId,
        minThreshold = minThreshold,
        rebateValue = rebateValue,
        rebateMode = rebateMode,
        syncStatus = SyncStatus.SYNCED
    )
}

/**
 * Each slab field except syncStatus is copied unchanged, so the DTO carries no sync state.
 */
fun SchemeSlabEntity.toDto(): SchemeSlabDto {
    return SchemeSlabDto(
        id = id,
        schemeId = schemeId,
        minThreshold = minThreshold,
        rebateValue = rebateValue,
        rebateMode = rebateMode
    )
}
