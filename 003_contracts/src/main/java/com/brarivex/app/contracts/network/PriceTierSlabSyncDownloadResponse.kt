/*
 * Holds the price tier slabs from a sync download, serialized with kotlinx.serialization, together
 * with a nextSince Long.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.PriceTierSlabDto
import kotlinx.serialization.Serializable

@Serializable
data class PriceTierSlabSyncDownloadResponse(
    val priceTierSlabs: List<PriceTierSlabDto>,
    val nextSince: Long,
)
