/*
 * Serializable download result that pairs a list of scheme DTOs with a Long nextSince value.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.SchemeDto
import kotlinx.serialization.Serializable

@Serializable
data class SchemeSyncDownloadResponse(
    val schemes: List<SchemeDto>,
    val nextSince: Long,
)
