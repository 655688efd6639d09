/*
 * Serializable record pairing one collection ID string with one object key string.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class CollectionProofAttachment(
    val collectionId: String,
    val objectKey: String,
)
