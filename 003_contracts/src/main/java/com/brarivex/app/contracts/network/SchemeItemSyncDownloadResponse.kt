/*
 * Serializable download payload: a list of scheme item DTOs plus a nextSince Long.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.SchemeItemDto
import kotlinx.serialization.Serializable

@Serializable
data class SchemeItemSyncDownloadResponse(
    val schemeItems: List<SchemeItemDto>,
    val nextSince: Long,
)
