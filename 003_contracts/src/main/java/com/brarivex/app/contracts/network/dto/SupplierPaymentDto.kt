/*
 * Holds one supplier payment record, with optional reference and remarks, in a form
 * kotlinx.serialization can encode and decode.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.PaymentMode
import kotlinx.serialization.Serializable

/**
 * The properties have no default values, so decoding needs every one of them present in the input.
 */
@Serializable
data class SupplierPaymentDto(
    val id: String,
    val voucherNo: String,
    val supplierId: String,
    val date: Long,
    val amount: Double,
    val paymentMode: PaymentMode,
    val referenceNo: String?,
    val remarks: String?
)
