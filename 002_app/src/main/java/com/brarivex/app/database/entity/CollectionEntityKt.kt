@file:JvmName("CollectionEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.CollectionDto

/**
 * Server data is stored as SYNCED, so it is not queued for upload again. proofImagePath stays null
 * because only the remote proofObjectKey is copied.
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
 * The local proofImagePath and syncStatus are not sent.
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
