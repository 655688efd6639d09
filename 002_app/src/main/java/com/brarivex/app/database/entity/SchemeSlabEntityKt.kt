@file:JvmName("SchemeSlabEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.SchemeSlabDto

/**
 * Rows built from a DTO start as SYNCED, not the PENDING default.
 */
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
 * The DTO has no syncStatus field, so it is dropped here.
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
