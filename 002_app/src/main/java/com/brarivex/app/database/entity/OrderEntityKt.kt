@file:JvmName("OrderEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.OrderDto

// ── Adapters ──────────────────────────────────────────────────────────────────

fun OrderDto.toEntity(): OrderEntity = OrderEntity(
    id = id,
    partyId = partyId,
    employeeId = employeeId,
    timestamp = timestamp,
    status = status,
    reopenedByLateInvoiceAt = reopenedByLateInvoiceAt,
    overBilledAt = overBilledAt,
    syncStatus = SyncStatus.SYNCED,
)

/**
 * Leaves out syncStatus, which is local state; the opposite adapter always marks orders built from
 * a DTO as SYNCED.
 */
fun OrderEntity.toDto(): OrderDto = OrderDto(
    id = id,
    partyId = partyId,
    employeeId = employeeId,
    timestamp = timestamp,
    status = status,
    reopenedByLateInvoiceAt = reopenedByLateInvoiceAt,
    overBilledAt = overBilledAt,
)
