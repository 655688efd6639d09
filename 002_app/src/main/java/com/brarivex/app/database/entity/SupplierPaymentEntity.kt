/*
 * Records payments made to a supplier party as Room rows and converts them to and from the network
 * DTO. A payment saved locally starts as PENDING, while a row built from the DTO is marked SYNCED.
 * The sync status is never copied into the DTO. The optional referenceNo and remarks pass through
 * as null when absent.
 */
package com.brarivex.app.database.entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

import com.brarivex.app.contracts.enums.PaymentMode
import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.SupplierPaymentDto

/**
 * RESTRICT makes deleting a party fail while any payment still points to it through supplierId, so
 * a stored payment keeps its supplier.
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

fun SupplierPaymentEntity.toDto(): SupplierPaymentDto {
    return SupplierPaymentDto(
        id            = id,
        voucherNo     = voucherNo,
        supplierId    = supplierId,
        date          = date,
        amount        = amount,
        paymentMode   = paymentMode,
        referenceNo   = referenceNo,
        remarks       = remarks
    )
}

/**
 * Rows built here are stored as SYNCED, unlike the PENDING default of a locally created payment.
 */
fun SupplierPaymentDto.toEntity(): SupplierPaymentEntity {
    return SupplierPaymentEntity(
        id            = id,
        voucherNo     = voucherNo,
        supplierId    = supplierId,
        date          = date,
        amount        = amount,
        paymentMode   = paymentMode,
        referenceNo   = referenceNo,
        remarks       = remarks,
        syncStatus    = SyncStatus.SYNCED
    )
}
