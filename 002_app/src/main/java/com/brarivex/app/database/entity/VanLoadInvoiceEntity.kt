/*
 * Stores which invoices are assigned to which van load, along with each invoice's delivery status,
 * as a Room table, and maps rows to and from the network DTO. Deleting a van load also deletes its
 * invoice links. An invoice that is still linked cannot be deleted.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.enums.VanDeliveryStatus
import com.brarivex.app.contracts.network.dto.VanLoadInvoiceDto

@Entity(
    tableName = "van_load_invoices",
    foreignKeys = [
        ForeignKey(
            entity = VanLoadEntity::class,
            parentColumns = ["id"], childColumns = ["vanLoadId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = InvoiceEntity::class,
            parentColumns = ["id"], childColumns = ["invoiceId"],
            onDelete = ForeignKey.RESTRICT
        )
    ],
    indices = [Index("vanLoadId"), Index("invoiceId")]
)
/**
 * New rows default to PENDING sync status.
 */
data class VanLoadInvoiceEntity(
    @PrimaryKey val id: String,
    val vanLoadId: String,
    val invoiceId: String,
    val deliveryStatus: VanDeliveryStatus,
    val syncStatus: SyncStatus = SyncStatus.PENDING
)

/**
 * Rows built from a DTO are always marked SYNCED.
 */
fun VanLoadInvoiceDto.toEntity() = VanLoadInvoiceEntity(
    id = id, vanLoadId = vanLoadId, invoiceId = invoiceId,
    deliveryStatus = deliveryStatus, syncStatus = SyncStatus.SYNCED
)

/**
 * The sync status is dropped because the DTO has no field for it.
 */
fun VanLoadInvoiceEntity.toDto() = VanLoadInvoiceDto(
    id = id, vanLoadId = vanLoadId, invoiceId = invoiceId, deliveryStatus = deliveryStatus
)
