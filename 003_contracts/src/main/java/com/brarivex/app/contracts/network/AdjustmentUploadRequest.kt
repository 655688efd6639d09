/*
 * Defines the serializable request body that carries a batch of adjustment DTOs for upload.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.AdjustmentDto
import kotlinx.serialization.Serializable

@Serializable
data class AdjustmentUploadRequest(
    val adjustments: List<AdjustmentDto>
)
