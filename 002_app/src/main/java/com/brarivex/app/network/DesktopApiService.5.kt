package com.brarivex.app.network

import com.brarivex.app.contracts.network.BatchSyncUploadRequest
import com.brarivex.app.contracts.network.PartySyncUploadRequest
import com.brarivex.app.contracts.network.SupplierPaymentUploadRequest
import com.brarivex.app.database.entity.BatchEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.SupplierPaymentEntity
import com.brarivex.app.database.entity.toDto
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.isSuccess

/**
 * Posts locally stored entities to desktop sync endpoints; each list is mapped to DTOs and sent
 * whole in one request.
 */
class DesktopApiService : CollectionProofApi {

    private val client: HttpClient
    private val baseUrl: String

    // Each upload returns true when the server answers with a 2xx status.
    suspend fun uploadBatches(batches: List<BatchEntity>): Boolean {
        // The path is appended with no separator, so baseUrl must end with a slash.
        val response = client.post("${baseUrl}desktop/batches") {
            // An empty list still sends a request with an empty payload.
            setBody(BatchSyncUploadRequest(batches.map { it.toDto() }))
        }
        // The response body is never read.
        return response.status.isSuccess()
    }

    suspend fun uploadParties(parties: List<PartyEntity>): Boolean {
        val response = client.post("${baseUrl}desktop/parties") {
            setBody(PartySyncUploadRequest(parties.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    suspend fun uploadSupplierPayments(payments: List<SupplierPaymentEntity>): Boolean {
        val response = client.post("${baseUrl}desktop/supplier-payments") {
            setBody(SupplierPaymentUploadRequest(payments.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }
}
