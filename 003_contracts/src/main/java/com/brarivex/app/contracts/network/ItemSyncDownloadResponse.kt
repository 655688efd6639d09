/*
 * Serializable sync download payload: a list of items together with a nextSince number.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.ItemDto
import kotlinx.serialization.Serializable

@Serializable
data class ItemSyncDownloadResponse(
    val items: List<ItemDto>,
    val nextSince: Long,
)
