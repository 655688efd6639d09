package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

/**
 * Identifies the distributor to delete by its [loginCode].
 */
@Serializable
data class DeleteDistributorRequest(
    val loginCode: String,
)
