/*
 * Records, as a Room table, how much of one invoice item is carried and delivered under a van-load
 * invoice, and maps rows to and from the network DTO. Rows are deleted along with their van-load
 * invoice. An invoice item that is still referenced cannot be deleted. The init block checks every
 * construction, so an invalid DTO makes toEntity throw IllegalArgumentException.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.VanLoadInvoiceItemDto

@Entity(
    tableName = "van_load_invoice_items",
    foreignKeys = [
        ForeignKey(
            entity = VanLoadInvoiceEntity::class,
            parentColumns = ["id"], childColumns = ["vanLoadInvoiceId"],
            onDelete = ForeignKey.CASCADE
        ),
        ForeignKey(
            entity = InvoiceItemEntity::class,
            parentColumns = ["id"], childColumns = ["invoiceItemId"],
            onDelete = ForeignKey.RESTRICT
        )
    ],
    indices = [Index("vanLoadInvoiceId"), Index("invoiceItemId")]
)
data class VanLoadInvoiceItemEntity(
    @PrimaryKey val id: String,
    val vanLoadInvoiceId: String,
    val invoiceItemId: String,
    val carriedBase: Int,
    val deliveredBase: Int?,
    val syncStatus: SyncStatus = SyncStatus.PENDING
) {
    init {
        // Zero or a negative carried quantity throws.
        require(carriedBase > 0) {
            "carriedBase must be > 0, was $carriedBase (vanLoadInvoiceItem=$id)"
        }
        // A null deliveredBase skips the check. Otherwise it must lie within 0..carriedBase
        // inclusive: with carriedBase 5, the values 0 to 5 pass and 6 or -1 throw.
        if (deliveredBase != null) {
            require(deliveredBase in 0..carriedBase) {
                "deliveredBase must be between 0 and $carriedBase, was $deliveredBase (vanLoadInvoiceItem=$id)"
            }
        }
    }
}

/**
 * The result is marked SYNCED, and the init checks run on the DTO's quantities.
 */
fun VanLoadInvoiceItemDto.toEntity() = VanLoadInvoiceItemEntity(
    id = id, vanLoadInvoiceId = vanLoadInvoiceId, invoiceItemId = invoiceItemId,
    carriedBase = carriedBase, deliveredBase = deliveredBase, syncStatus = SyncStatus.SYNCED
)

/**
 * The local sync status is left out of the DTO.
 */
fun VanLoadInvoiceItemEntity.toDto() = VanLoadInvoiceItemDto(
    id = id, vanLoadInvoiceId = vanLoadInvoiceId, invoiceItemId = invoiceItemId,
    carriedBase = carriedBase, deliveredBase = deliveredBase
)
