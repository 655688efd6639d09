/*
 * Serializable request body that wraps the price tier DTOs to upload.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.PriceTierDto
import kotlinx.serialization.Serializable

@Serializable
data class PriceTierSyncUploadRequest(
    val priceTiers: List<PriceTierDto>
)
