/*
 * Serializable payload that wraps a list of VisitDto records in one object, so the list appears
 * under a single "visits" key.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.VisitDto
import kotlinx.serialization.Serializable

@Serializable
data class TodayVisitsDownloadResponse(
    val visits: List<VisitDto>
)
