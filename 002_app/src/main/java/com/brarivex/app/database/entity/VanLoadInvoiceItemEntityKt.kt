@file:JvmName("VanLoadInvoiceItemEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.VanLoadInvoiceItemDto

/**
 * The constructor checks run here, so a DTO with carriedBase 0 or deliveredBase above carriedBase
 * throws instead of mapping.
 */
fun VanLoadInvoiceItemDto.toEntity() = VanLoadInvoiceItemEntity(
    id = id, vanLoadInvoiceId = vanLoadInvoiceId, invoiceItemId = invoiceItemId,
    carriedBase = carriedBase, deliveredBase = deliveredBase, syncStatus = SyncStatus.SYNCED
)

/**
 * syncStatus is dropped because the DTO has no such field.
 */
fun VanLoadInvoiceItemEntity.toDto() = VanLoadInvoiceItemDto(
    id = id, vanLoadInvoiceId = vanLoadInvoiceId, invoiceItemId = invoiceItemId,
    carriedBase = carriedBase, deliveredBase = deliveredBase
)
