/*
 * Serializable download payload that pairs a list of brands with a Long nextSince value.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.BrandDto
import kotlinx.serialization.Serializable

@Serializable
data class BrandSyncDownloadResponse(
    val brands: List<BrandDto>,
    val nextSince: Long
)
