/*
 * Serializable sync download body holding a list of batch DTOs and a Long nextSince value.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.BatchDto
import kotlinx.serialization.Serializable

@Serializable
data class BatchSyncDownloadResponse(
    val batches: List<BatchDto>,
    val nextSince: Long
)
