/*
 * Serializable payload that wraps a list of route DTOs and carries no other fields.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.RouteDto
import kotlinx.serialization.Serializable

@Serializable
data class RouteSyncUploadRequest(
    val routes: List<RouteDto>
)
