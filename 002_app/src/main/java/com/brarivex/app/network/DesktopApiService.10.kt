package com.brarivex.app.network

import com.brarivex.app.contracts.network.AdjustmentsSyncDownloadResponse
import com.brarivex.app.contracts.network.ExpensesSyncDownloadResponse
import com.brarivex.app.contracts.network.VanLoadSyncUploadRequest
import com.brarivex.app.contracts.network.VanLoadWithChildrenEntry
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess

class DesktopApiService(
    private val client: HttpClient,
    private val baseUrl: String,
) : CollectionProofApi {

    /**
     * GET desktop/adjustments?since=<since>
     */
    suspend fun downloadAdjustments(since: Long): AdjustmentsSyncDownloadResponse {
        val url = "${baseUrl}desktop/adjustments?since=${since}"
        val response = client.get(url)
        // Status is not checked here before the body is decoded.
        return response.body<AdjustmentsSyncDownloadResponse>()
    }

    /**
     * GET desktop/expenses?since=<since>
     */
    suspend fun downloadExpenses(since: Long): ExpensesSyncDownloadResponse {
        // since is a Long, so it needs no query escaping.
        val url = "${baseUrl}desktop/expenses?since=${since}"
        val response = client.get(url)
        return response.body<ExpensesSyncDownloadResponse>()
    }

    /**
     * POST desktop/van-loads; returns whether the server answered with a success status.
     */
    suspend fun uploadVanLoads(entries: List<VanLoadWithChildrenEntry>): Boolean {
        val response = client.post("${baseUrl}desktop/van-loads") {
            setBody(VanLoadSyncUploadRequest(entries))
        }
        // Any status outside 200..299 yields false.
        return response.status.isSuccess()
    }
}
