/*
 * Defines the serializable response body that pairs downloaded adjustment DTOs with a Long
 * nextSince value.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.AdjustmentDto
import kotlinx.serialization.Serializable

@Serializable
data class AdjustmentsSyncDownloadResponse(
    val adjustments: List<AdjustmentDto>,
    val nextSince: Long
)
