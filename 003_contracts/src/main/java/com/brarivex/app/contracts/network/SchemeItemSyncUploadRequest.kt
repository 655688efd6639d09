/*
 * Serializable upload payload wrapping a single list of scheme item DTOs.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.SchemeItemDto
import kotlinx.serialization.Serializable

@Serializable
data class SchemeItemSyncUploadRequest(
    val schemeItems: List<SchemeItemDto>,
)
