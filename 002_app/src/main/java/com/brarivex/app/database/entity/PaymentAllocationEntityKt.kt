@file:JvmName("PaymentAllocationEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.PaymentAllocationDto

/**
 * syncStatus is not copied into the DTO; it stays local bookkeeping.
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
 * Rows built from a DTO are marked SYNCED rather than the PENDING default, so they are not counted
 * as awaiting sync.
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
