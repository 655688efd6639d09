@file:JvmName("SupplierPaymentEntityKt")

package com.brarivex.app.database.entity

import com.brarivex.app.contracts.enums.SyncStatus
import com.brarivex.app.contracts.network.dto.SupplierPaymentDto

/**
 * syncStatus stays local; every other field, including null referenceNo and remarks, is copied
 * unchanged.
 */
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
 * A payment received over the network is stored as SYNCED rather than the PENDING default.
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
