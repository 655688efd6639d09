/*
 * Serializable request body that carries only a list of collection ID strings.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class CollectionProofAttachRequest(val collectionIds: List<String>)
