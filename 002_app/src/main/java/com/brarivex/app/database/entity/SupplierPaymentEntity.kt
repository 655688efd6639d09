package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.SyncStatus

/**
 * RESTRICT makes deleting a party fail while any payment row still names it as supplierId, so
 * those payments must be removed or reassigned first.
 */
@Entity(
    tableName = "supplier_payments",
    foreignKeys = [
        ForeignKey(
            entity          = PartyEntity::class,
            parentColumns   = ["id"],
            childColumns    = ["supplierId"],
            onDelete        = ForeignKey.RESTRICT
        )
    ],
    indices = [
        Index("supplierId")
    ]
)
data class SupplierPaymentEntity(
    @PrimaryKey
    val id: String,
    val voucherNo: String,
    val supplierId: String,
    val date: Long,
    val amount: Double,
    val paymentMode: PaymentMode,
    val referenceNo: String? = null,
    val remarks: String? = null,
    val syncStatus: SyncStatus = SyncStatus.PENDING
)
