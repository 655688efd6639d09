@file:JvmName("VanLoadInvoiceEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.VanLoadInvoiceDto

/**
 * Rows built from server data are marked SYNCED, not left PENDING.
 */
fun VanLoadInvoiceDto.toEntity() = VanLoadInvoiceEntity(
    id = id, vanLoadId = vanLoadId, invoiceId = invoiceId,
    deliveryStatus = deliveryStatus, syncStatus = SyncStatus.SYNCED
)

/**
 * syncStatus stays local and is never sent.
 */
fun VanLoadInvoiceEntity.toDto() = VanLoadInvoiceDto(
    id = id, vanLoadId = vanLoadId, invoiceId = invoiceId, deliveryStatus = deliveryStatus
)
