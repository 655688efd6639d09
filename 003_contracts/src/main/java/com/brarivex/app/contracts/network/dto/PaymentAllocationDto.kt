/*
 * Carries one payment allocation as serializable data: an amount of some kind against a party's
 * invoice, with an optional collection, notes and write-off reason.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.AllocationKind
import com.brarivex.app.contracts.enums.WriteOffReason
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization takes field names from the property names, so renaming a property changes
 * the serialized format.
 */
@Serializable
data class PaymentAllocationDto(
    val id: String,
    val partyId: String,
    val invoiceId: String,
    val collectionId: String?,
    val kind: AllocationKind,
    val amount: Double,
    val timestamp: Long,
    val employeeId: String,
    val notes: String?,
    val writeOffReason: WriteOffReason?
)
