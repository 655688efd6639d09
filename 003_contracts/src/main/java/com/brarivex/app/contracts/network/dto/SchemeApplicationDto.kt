/*
 * Serializable record linking a scheme, party and invoice with the basis reached and rebate value
 * applied.
 */
package com.brarivex.app.contracts.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class SchemeApplicationDto(
    val id: String,
    val schemeId: String,
    val partyId: String,
    val invoiceId: String,
    val basisReached: Double,
    val rebateValue: Double,
    val appliedAt: Long
)
