@file:JvmName("InvoiceEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.InvoiceDto

/**
 * syncStatus and syncFailureReason are left out, so sync state never goes into the DTO.
 */
fun InvoiceEntity.toDto() = InvoiceDto(
    id, partyId, invoiceNumber, timestamp, type, subTotal, cashDiscount, totalCgst, totalSgst, totalIgst, taxTotal, grandTotal,
    schemeRebate, originalInvoiceId, originalInvoiceNumber, originalInvoiceDate, requiresDelivery, sourceMemoId, convertedToInvoiceId
)

/**
 * Anything built from a DTO is marked SYNCED with no failure reason.
 */
fun InvoiceDto.toEntity() = InvoiceEntity(
    id, partyId, invoiceNumber, timestamp, type, subTotal, cashDiscount, totalCgst, totalSgst, totalIgst, taxTotal, grandTotal,
    syncStatus = SyncStatus.SYNCED,
    schemeRebate = schemeRebate,
    originalInvoiceId = originalInvoiceId,
    originalInvoiceNumber = originalInvoiceNumber,
    originalInvoiceDate = originalInvoiceDate,
    requiresDelivery = requiresDelivery,
    sourceMemoId = sourceMemoId,
    convertedToInvoiceId = convertedToInvoiceId
)
