/*
 * Serializable response that pairs a list of order-with-items entries with a Long nextSince value.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class OrdersSyncDownloadResponse(
    val orders: List<OrderWithItemsDownloadEntry>,
    val nextSince: Long
)
