/*
 * Describes one invoice as a serializable network record: its party, number, time and type, its
 * money totals with separate CGST, SGST and IGST figures, and optional links to an original
 * invoice, a source memo and a converted invoice.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.InvoiceType
import kotlinx.serialization.Serializable

/**
 * No property has a default value, so kotlinx.serialization requires every field when decoding,
 * including the nullable ones, unless the decoder is configured otherwise.
 */
@Serializable
data class InvoiceDto(
    val id: String,
    val partyId: String,
    val invoiceNumber: String,
    val timestamp: Long,
    val type: InvoiceType,
    val subTotal: Double,
    val cashDiscount: Double,
    val totalCgst: Double,
    val totalSgst: Double,
    val totalIgst: Double,
    val taxTotal: Double,
    val grandTotal: Double,
    val schemeRebate: Double,
    val originalInvoiceId: String?,
    val originalInvoiceNumber: String?,
    val originalInvoiceDate: Long?,
    val requiresDelivery: Boolean,
    val sourceMemoId: String?,
    val convertedToInvoiceId: String?
)
