package com.brarivex.app.repository

import com.brarivex.app.network.CollectionProofApi
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext

/**
 * Thin repository over [CollectionProofApi]: resolves the proof image URL of a
 * collection. [proofImageUrl] returns null on any failure, so a collection with
 * no proof and a failed fetch look the same to the caller.
 */
class CollectionProofRepository(
    private val api: CollectionProofApi,
    private val ioDispatcher: CoroutineDispatcher,
) {
    /**
     * Runs on ioDispatcher, and any exception from the API call becomes null instead of reaching
     * the caller.
     */
    suspend fun proofImageUrl(collectionId: String): String? = withContext(ioDispatcher) {
        runCatching { api.fetchCollectionProofUrl(collectionId) }.getOrNull()
    }
}
