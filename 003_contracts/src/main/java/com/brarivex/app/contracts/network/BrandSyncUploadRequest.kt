/*
 * Serializable upload payload that wraps only the list of brands being sent.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.BrandDto
import kotlinx.serialization.Serializable

@Serializable
data class BrandSyncUploadRequest(
    val brands: List<BrandDto>
)
