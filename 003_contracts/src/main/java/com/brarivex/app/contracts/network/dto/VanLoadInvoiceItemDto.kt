package com.brarivex.app.contracts.network.dto

import kotlinx.serialization.Serializable

/**
 * An invoice item carried under a van load invoice.
 * deliveredBase may be null, but the field is still required in the serialized form.
 */
@Serializable
data class VanLoadInvoiceItemDto(
    val id:                String,
    val vanLoadInvoiceId:  String,
    val invoiceItemId:     String,
    val carriedBase:       Int,
    val deliveredBase:     Int?
)
