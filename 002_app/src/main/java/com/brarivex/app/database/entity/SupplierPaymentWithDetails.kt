package com.brarivex.app.database.entity

import androidx.room.ColumnInfo
import com.brarivex.app.contracts.enums.PaymentMode

/**
 * Supplier Payment with denormalized details including supplier name.
 */
data class SupplierPaymentWithDetails(
    @ColumnInfo(name = "id")
    val id: String,
    @ColumnInfo(name = "voucherNo")
    val voucherNo: String,
    @ColumnInfo(name = "supplierId")
    val supplierId: String,
    @ColumnInfo(name = "supplierName")
    val supplierName: String,
    @ColumnInfo(name = "date")
    val date: Long,
    @ColumnInfo(name = "amount")
    val amount: Double,
    @ColumnInfo(name = "paymentMode")
    val paymentMode: PaymentMode,
    @ColumnInfo(name = "referenceNo")
    val referenceNo: String?,
    @ColumnInfo(name = "remarks")
    val remarks: String?
)
