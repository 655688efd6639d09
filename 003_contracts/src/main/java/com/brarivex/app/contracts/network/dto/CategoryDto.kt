/*
 * Serializable record pairing a category's id and name with an active flag.
 */
package com.brarivex.app.contracts.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class CategoryDto(
    val id: String,
    val name: String,
    val isActive: Boolean
)
