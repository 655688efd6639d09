@file:JvmName("SchemeItemEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.SchemeItemDto

/**
 * Data that arrives as a DTO is stored as SYNCED instead of the entity's PENDING default.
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
