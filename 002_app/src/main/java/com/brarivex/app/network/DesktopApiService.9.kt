package com.brarivex.app.network

import com.brarivex.app.contracts.network.CollectionsSyncDownloadResponse
import com.brarivex.app.contracts.network.SupplierPaymentsSyncDownloadResponse
import com.brarivex.app.contracts.network.VisitsSyncDownloadResponse
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get

// Suspend calls that download the collections, visits and supplier payments
// sync data from the desktop API.
class DesktopApiService(
    private val client: HttpClient,
    private val baseUrl: String
) : CollectionProofApi {

    /**
     * baseUrl is joined to each path with no separator, so it must end with a slash. body() throws
     * when the reply can't be read as the declared response type.
     */
    suspend fun downloadCollections(since: Long): CollectionsSyncDownloadResponse {
        return client.get("${baseUrl}desktop/collections?since=$since").body()
    }

    suspend fun downloadVisits(since: Long): VisitsSyncDownloadResponse {
        return client.get("${baseUrl}desktop/visits?since=$since").body()
    }

    suspend fun downloadSupplierPayments(since: Long): SupplierPaymentsSyncDownloadResponse {
        return client.get("${baseUrl}desktop/supplier-payments?since=$since").body()
    }
}
