package com.brarivex.app.network

import com.brarivex.app.contracts.network.CollectionSyncUploadRequest
import com.brarivex.app.contracts.network.ProofViewUrlResponse
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.toDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess

class DesktopApiService(
    private val client: HttpClient,
    private val baseUrl: String
) : CollectionProofApi {

    override suspend fun fetchCollectionProofUrl(collectionId: String): String? {
        // baseUrl is joined without a separator, so it must end with "/".
        val response = client.get("${baseUrl}sync/collection-proofs/$collectionId")
        // A non-2xx status yields null instead of parsing the body as ProofViewUrlResponse.
        return if (response.status.isSuccess()) {
            response.body<ProofViewUrlResponse>().viewUrl
        } else null
    }

    // Uploads the given collections to the server; returns whether the request succeeded.
    suspend fun uploadCollections(collections: List<CollectionEntity>): Boolean {
        val dtos = collections.map { it.toDto() }
        val response = client.post("${baseUrl}desktop/collections") {
            setBody(CollectionSyncUploadRequest(dtos))
        }
        // The response body is never read; only the status decides the result.
        return response.status.isSuccess()
    }

}
