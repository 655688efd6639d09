/*
 * Serializable payload that pairs a list of route DTOs with a numeric nextSince value.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.RouteDto
import kotlinx.serialization.Serializable

@Serializable
data class RouteSyncDownloadResponse(
    val routes: List<RouteDto>,
    val nextSince: Long
)
