/*
 * Describes a serializable record of one collected payment: who collected it, from which party,
 * how much, how it was paid, when, whether handed over, plus optional references.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.PaymentMode
import kotlinx.serialization.Serializable

/**
 * None of the properties has a default value, so decoding with kotlinx.serialization needs every
 * field present, including the nullable ones.
 */
@Serializable
data class CollectionDto(
    val id: String,
    val employeeId: String,
    val partyId: String,
    val amount: Double,
    val paymentMode: PaymentMode,
    val timestamp: Long,
    val isHandedOver: Boolean,
    val notes: String?,
    val proofObjectKey: String?,
    val referenceNumber: String?,
    val reversedCollectionId: String?,
    val invoiceId: String?
)
