/*
 * Serializable body that wraps the list of visits for a sync upload.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.VisitDto
import kotlinx.serialization.Serializable

@Serializable
data class VisitSyncUploadRequest(
    val visits: List<VisitDto>
)
