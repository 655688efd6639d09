/*
 * Serializable response holding downloaded scheme application DTOs together with a nextSince
 * number returned beside them.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.SchemeApplicationDto
import kotlinx.serialization.Serializable

@Serializable
public data class SchemeApplicationSyncDownloadResponse(
    val schemeApplications: List<SchemeApplicationDto>,
    val nextSince: Long,
)
