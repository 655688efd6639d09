/*
 * Serializable sync upload body that wraps a list of batch DTOs.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.BatchDto
import kotlinx.serialization.Serializable

@Serializable
data class BatchSyncUploadRequest(
    val batches: List<BatchDto>
)
