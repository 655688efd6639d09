/*
 * Serializable wrapper around a list of attachments, each pairing a collection ID with an object
 * key.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class CollectionProofAttachResponse(
    val attached: List<CollectionProofAttachment>,
)
