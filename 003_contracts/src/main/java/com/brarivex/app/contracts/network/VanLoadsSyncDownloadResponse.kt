/*
 * Serializable download response carrying van loads with their children and a Long nextSince
 * value.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class VanLoadsSyncDownloadResponse(
    val vanLoads: List<VanLoadWithChildrenEntry>,
    val nextSince: Long
)
