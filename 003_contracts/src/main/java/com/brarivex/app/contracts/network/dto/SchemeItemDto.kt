/*
 * Serializable link between one scheme and one item, by their ids.
 */
package com.brarivex.app.contracts.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class SchemeItemDto(
    val id: String,
    val schemeId: String,
    val itemId: String
)
