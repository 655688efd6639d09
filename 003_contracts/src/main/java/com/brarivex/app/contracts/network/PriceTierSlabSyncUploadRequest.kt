/*
 * Wraps a list of price tier slabs as a serializable body for a sync upload.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.PriceTierSlabDto
import kotlinx.serialization.Serializable

@Serializable
data class PriceTierSlabSyncUploadRequest(
    val priceTierSlabs: List<PriceTierSlabDto>,
)
