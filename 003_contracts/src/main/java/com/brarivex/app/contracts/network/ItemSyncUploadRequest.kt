/*
 * Serializable upload payload that wraps the list of items sent for sync.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.ItemDto
import kotlinx.serialization.Serializable

@Serializable
data class ItemSyncUploadRequest(
    val items: List<ItemDto>,
)
