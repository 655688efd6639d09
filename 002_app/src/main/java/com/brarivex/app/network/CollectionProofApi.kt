package com.brarivex.app.network

/**
 * Fetches the URL of a collection's proof.
 */
interface CollectionProofApi {
    /**
     * Callers must handle a null result, which the return type allows.
     */
    suspend fun fetchCollectionProofUrl(collectionId: String): String?
}
