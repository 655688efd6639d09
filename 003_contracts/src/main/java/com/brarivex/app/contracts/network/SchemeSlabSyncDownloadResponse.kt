/*
 * Holds the scheme slabs received in a sync download, plus a nextSince Long, serializable through
 * kotlinx.serialization.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.SchemeSlabDto
import kotlinx.serialization.Serializable

@Serializable
data class SchemeSlabSyncDownloadResponse(
    val schemeSlabs: List<SchemeSlabDto>,
    val nextSince: Long
)
