/*
 * Holds one invoice line as a serializable record, with its quantity, pricing, discount, tax split
 * and totals stored as given rather than computed here.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.ItemCondition
import com.brarivex.app.contracts.enums.ReturnReason
import com.brarivex.app.contracts.enums.Uom
import kotlinx.serialization.Serializable

/**
 * No property has a default, so under the default Json configuration every key must appear when
 * decoding, even the nullable ones, which may be null.
 */
@Serializable
data class InvoiceItemDto(
    val id: String,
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
    val sourceOrderItemId: String?,
    val uomConversion: Int,
    val condition: ItemCondition?,
    val appliedSchemeId: String?,
    val returnReason: ReturnReason?,
    val cessAmount: Double,
    val lineOfferAmount: Double
)
