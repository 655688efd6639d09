/*
 * Serializable list of distributor summaries plus the server's time in milliseconds.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class DistributorListResponse(
    val distributors: List<DistributorSummary>,
    val serverTimeMillis: Long,
)
