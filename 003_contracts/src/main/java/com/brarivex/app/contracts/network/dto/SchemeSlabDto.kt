/*
 * Holds one scheme slab, linked to its scheme by schemeId, with threshold and rebate fields.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.RebateMode
import kotlinx.serialization.Serializable

/**
 * The plugin generates a serializer whose encoded field names match these property names.
 */
@Serializable
data class SchemeSlabDto(
    val id: String,
    val schemeId: String,
    val minThreshold: Double,
    val rebateValue: Double,
    val rebateMode: RebateMode
)
