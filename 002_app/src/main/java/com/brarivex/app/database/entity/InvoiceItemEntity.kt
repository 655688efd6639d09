/*
 * Defines the Room table of invoice lines and maps those rows to and from the network DTO. Each
 * line belongs to an invoice and points at a stock batch. Deleting an invoice deletes its lines,
 * while a batch cannot be deleted while any line references it. Lines created locally default to
 * PENDING sync status, and lines built from a DTO are marked SYNCED. Sync status is never passed
 * to the DTO.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

import com.brarivex.app.contracts.enums.ItemCondition
import com.brarivex.app.contracts.enums.ReturnReason
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.contracts.network.dto.InvoiceItemDto

/**
 * The invoiceId and batchId indices cover the two foreign key columns, which Room warns about when
 * they are unindexed. The sourceOrderItemId index speeds up lookups of lines by their originating
 * order line.
 */
@Entity(
    tableName = "invoice_items",
    foreignKeys = [
        ForeignKey(
            entity = InvoiceEntity::class,
            parentColumns = ["id"],
            childColumns = ["invoiceId"],
            onDelete = ForeignKey.CASCADE,
        ),
        ForeignKey(
            entity = BatchEntity::class,
            parentColumns = ["id"],
            childColumns = ["batchId"],
            onDelete = ForeignKey.RESTRICT,
        ),
    ],
    indices = [
        Index("invoiceId"),
        Index("batchId"),
        Index("sourceOrderItemId"),
    ],
)
/**
 * The amount columns are stored exactly as supplied. Nothing here derives taxableAmount, the
 * cgst/sgst/igst split, taxAmount or lineTotal from quantity, rate and discounts, so whoever
 * builds a line must keep these values consistent.
 */
data class InvoiceItemEntity(
    @PrimaryKey val id: String,
    val invoiceId: String,
    val batchId: String,

    val quantity: Int,
    val rate: Double,
    val discountPercentage: Double,
    val discountAmount: Double,
    val taxableAmount: Double,
    val taxPercent: Double,
    val cgst: Double,
    val sgst: Double,
    val igst: Double,
    val taxAmount: Double,
    val lineTotal: Double,

    val uom: Uom,
    val mrp: Double,
    val sellingPrice: Double,

    /** Traceability link back to originating order line */
    val sourceOrderItemId: String? = null,

    /** Must be at least 1. */
    val uomConversion: Int,

    val condition: ItemCondition? = null,

    val syncStatus: SyncStatus = SyncStatus.PENDING,

    /** ID of the applied scheme — null for no-scheme lines. */
    val appliedSchemeId: String? = null,

    val returnReason: ReturnReason? = null,

    val cessAmount: Double = 0.0,

    val lineOfferAmount: Double
) {
    init {
        // The check runs on every construction, including copy(), toEntity() and rows Room reads
        // back. An out-of-range value therefore throws IllegalArgumentException instead of being
        // saved. For example, uomConversion = 0 fails with a message naming the line id.
        require(uomConversion >= 1) {
            "uomConversion must be >= 1, was $uomConversion (invoiceItem=$id)"
        }
    }
}

/**
 * All columns except syncStatus are copied one to one. No conversion or validation happens in this
 * direction.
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
