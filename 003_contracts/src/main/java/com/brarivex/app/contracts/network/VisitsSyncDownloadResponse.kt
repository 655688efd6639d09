/*
 * Serializable sync download reply holding a batch of visits and a Long nextSince.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.VisitDto
import kotlinx.serialization.Serializable

@Serializable
data class VisitsSyncDownloadResponse(
    val visits: List<VisitDto>,
    val nextSince: Long
)
