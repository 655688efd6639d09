/*
 * Holds a kotlinx-serializable sync download payload: a list of CollectionDto records together
 * with a Long nextSince value.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.CollectionDto
import kotlinx.serialization.Serializable

@Serializable
data class CollectionsSyncDownloadResponse(
    val collections: List<CollectionDto>,
    val nextSince: Long
)
