/*
 * Serializable wrapper that carries a list of CollectionDto entries under the single collections
 * field.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.CollectionDto
import kotlinx.serialization.Serializable

@Serializable
data class CollectionSyncUploadRequest(
    val collections: List<CollectionDto>,
)
