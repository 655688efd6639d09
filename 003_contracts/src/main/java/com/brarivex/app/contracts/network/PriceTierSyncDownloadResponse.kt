/*
 * Serializable download reply that carries the price tier DTOs and a Long nextSince value.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.PriceTierDto
import kotlinx.serialization.Serializable

@Serializable
data class PriceTierSyncDownloadResponse(
    val priceTiers: List<PriceTierDto>,
    val nextSince: Long
)
