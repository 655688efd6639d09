/*
 * Defines the Room table for invoices, where each row must point to an existing party, and maps
 * rows to and from the network DTO. Rows created locally start as PENDING. Rows built from a DTO
 * are marked SYNCED.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey
import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.InvoiceDto

/**
 * The indices let queries that filter on partyId or timestamp avoid scanning the whole table.
 */
@Entity(
    tableName = "invoices",
    foreignKeys = [
        ForeignKey(
            entity = PartyEntity::class,
            parentColumns = ["id"],
            childColumns = ["partyId"],
            onDelete = ForeignKey.RESTRICT // Prevent deleting a party if they have invoices
        )
    ],
    indices = [Index(value = ["partyId"]), Index(value = ["timestamp"])]
)
/**
 * The first twelve properties are passed by position in both mappers, so their order here must
 * match.
 */
data class InvoiceEntity(
    @PrimaryKey
    val id: String,
    val partyId: String,
    val invoiceNumber: String,
    val timestamp: Long,
    val type: InvoiceType,

    // Base Amounts
    val subTotal: Double,
    val cashDiscount: Double,

    // Tax Totals
    val totalCgst: Double,
    val totalSgst: Double,
    val totalIgst: Double,
    val taxTotal: Double,

    // Final Payable
    val grandTotal: Double,

    val syncStatus: SyncStatus = SyncStatus.PENDING,
    
    val schemeRebate: Double = 0.0,
    val originalInvoiceId: String? = null,
    val originalInvoiceNumber: String? = null,
    val originalInvoiceDate: Long? = null,
    val requiresDelivery: Boolean = true,
    val sourceMemoId: String? = null,
    val convertedToInvoiceId: String? = null,
    val syncFailureReason: String? = null
)

/**
 * syncStatus and syncFailureReason are not copied into the DTO.
 */
fun InvoiceEntity.toDto() = InvoiceDto(
    id, partyId, invoiceNumber, timestamp, type, subTotal, cashDiscount, totalCgst, totalSgst, totalIgst, taxTotal, grandTotal,
    schemeRebate, originalInvoiceId, originalInvoiceNumber, originalInvoiceDate, requiresDelivery, sourceMemoId, convertedToInvoiceId
)

/**
 * syncFailureReason keeps its null default here. Swapping two Double properties in either class
 * would go unnoticed, since they are passed by position.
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
