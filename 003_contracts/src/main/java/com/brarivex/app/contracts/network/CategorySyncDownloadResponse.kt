/*
 * Serializable sync-download payload that pairs a list of category DTOs with a Long nextSince
 * value.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.CategoryDto
import kotlinx.serialization.Serializable

@Serializable
data class CategorySyncDownloadResponse(
    val categories: List<CategoryDto>,
    val nextSince: Long
)
