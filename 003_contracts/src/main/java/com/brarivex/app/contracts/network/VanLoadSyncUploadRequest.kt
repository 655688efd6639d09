/*
 * Wraps a list of van-load entries, each with its children, into one serializable upload request.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class VanLoadSyncUploadRequest(
    val vanLoads: List<VanLoadWithChildrenEntry>
)
