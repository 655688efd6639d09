package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.InvoiceItemDto

/**
 * Every column except syncStatus is copied, so the local sync state never reaches the DTO. The
 * reverse mapping below always sets SYNCED, so a PENDING item sent out and mapped back returns as
 * SYNCED. It also runs the uomConversion check, so a DTO with a value below 1 fails to convert.
 */
fun InvoiceItemEntity.toDto() = InvoiceItemDto(
    id                = id,
    invoiceId         = invoiceId,
    batchId           = batchId,
    quantity          = quantity,
    rate              = rate,
    discountPercentage = discountPercentage,
    discountAmount    = discountAmount,
    taxableAmount     = taxableAmount,
    taxPercent        = taxPercent,
    cgst              = cgst,
    sgst              = sgst,
    igst              = igst,
    taxAmount         = taxAmount,
    lineTotal         = lineTotal,
    uom               = uom,
    mrp               = mrp,
    sellingPrice      = sellingPrice,
    sourceOrderItemId = sourceOrderItemId,
    uomConversion     = uomConversion,
    condition         = condition,
    appliedSchemeId   = appliedSchemeId,
    returnReason      = returnReason,
    cessAmount        = cessAmount,
    lineOfferAmount   = lineOfferAmount,
)

/**
 * The returned entity is always marked [SyncStatus.SYNCED].
 */
fun InvoiceItemDto.toEntity(): InvoiceItemEntity = InvoiceItemEntity(
    id                = id,
    invoiceId         = invoiceId,
    batchId           = batchId,
    quantity          = quantity,
    rate              = rate,
    discountPercentage = discountPercentage,
    discountAmount    = discountAmount,
    taxableAmount     = taxableAmount,
    taxPercent        = taxPercent,
    cgst              = cgst,
    sgst              = sgst,
    igst              = igst,
    taxAmount         = taxAmount,
    lineTotal         = lineTotal,
    uom               = uom,
    mrp               = mrp,
    sellingPrice      = sellingPrice,
    sourceOrderItemId = sourceOrderItemId,
    uomConversion     = uomConversion,
    condition         = condition,
    appliedSchemeId   = appliedSchemeId,
    returnReason      = returnReason,
    cessAmount        = cessAmount,
    lineOfferAmount   = lineOfferAmount,
    syncStatus        = SyncStatus.SYNCED,
)
