/*
 * Serializable sync-upload request body that holds only a list of category DTOs.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.CategoryDto
import kotlinx.serialization.Serializable

@Serializable
data class CategorySyncUploadRequest(
    val categories: List<CategoryDto>
)
