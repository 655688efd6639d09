@file:JvmName("SchemeApplicationEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.SchemeApplicationDto

/**
 * Marked SYNCED because the row comes from a DTO, unlike the PENDING default for rows created
 * locally.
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
 * syncStatus stays local. Every other column maps one to one.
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
