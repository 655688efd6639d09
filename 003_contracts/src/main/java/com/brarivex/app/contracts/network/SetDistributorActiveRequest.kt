/*
 * Serializable payload holding one required boolean, isActive, which has no default value.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class SetDistributorActiveRequest(
    val isActive: Boolean,
)
