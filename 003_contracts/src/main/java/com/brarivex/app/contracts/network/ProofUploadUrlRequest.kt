/*
 * Serializable request for a proof upload URL, carrying only the collection id.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class ProofUploadUrlRequest(val collectionId: String)
