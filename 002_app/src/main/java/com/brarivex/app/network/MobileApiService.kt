/*
 * Syncs the app's local records with the server over Ktor HTTP clients. Each upload maps database
 * entities to DTOs, wraps them in a request object, POSTs it to a path under baseUrl, and reports
 * the outcome from the response status. Collection proofs take three calls in order: get an upload
 * URL, PUT the raw bytes to that URL through storageClient, then ask the server to attach proofs
 * for the collection ids. Proof view URLs and collection downloads are read with GET.
 */
package com.brarivex.app.network

import com.brarivex.app.contracts.network.BeatSequenceSyncUploadRequest
import com.brarivex.app.contracts.network.CollectionProofAttachRequest
import com.brarivex.app.contracts.network.CollectionProofAttachResponse
import com.brarivex.app.contracts.network.CollectionProofAttachment
import com.brarivex.app.contracts.network.CollectionSyncUploadRequest
import com.brarivex.app.contracts.network.CollectionsSyncDownloadResponse
import com.brarivex.app.contracts.network.OrderWithItemsUploadEntry
import com.brarivex.app.contracts.network.PartySyncUploadRequest
import com.brarivex.app.contracts.network.PaymentAllocationUploadRequest
import com.brarivex.app.contracts.network.ProofUploadUrlRequest
import com.brarivex.app.contracts.network.ProofUploadUrlResponse
import com.brarivex.app.contracts.network.ProofViewUrlResponse
import com.brarivex.app.contracts.network.VisitSyncUploadRequest
import com.brarivex.app.contracts.network.dto.BeatSequenceUpdateDto
import com.brarivex.app.database.entity.CollectionEntity
import com.brarivex.app.database.entity.OrderEntity
import com.brarivex.app.database.entity.OrderItemEntity
import com.brarivex.app.database.entity.PartyEntity
import com.brarivex.app.database.entity.PaymentAllocationEntity
import com.brarivex.app.database.entity.VisitEntity
import com.brarivex.app.database.entity.toDto

import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.get
import io.ktor.client.request.post
import io.ktor.client.request.put
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.http.isSuccess

/**
 * baseUrl is joined directly to relative paths such as "mobile/orders", so it must end with a
 * slash. storageClient defaults to the same client but can be a separately configured one for the
 * byte upload.
 */
class MobileApiService(
    private val client: HttpClient,
    private val baseUrl: String,
    private val storageClient: HttpClient = client,
) : CollectionProofApi {

    /**
     * Sends one order with all its items in a single request and returns the raw status, so the
     * caller can tell kinds of failure apart. The other uploads reduce the status to a Boolean.
     */
    suspend fun uploadOrder(order: OrderEntity, items: List<OrderItemEntity>): HttpStatusCode {
        val payload = OrderWithItemsUploadEntry(order.toDto(), items.map { it.toDto() })
        val response = client.post("${baseUrl}mobile/orders") {
            setBody(payload)
        }
        return response.status
    }
    /**
     * An empty list still sends a request, with an empty collection list in the body.
     */
    suspend fun uploadCollections(collections: List<CollectionEntity>): Boolean {
        val response = client.post("${baseUrl}mobile/collections") {
            setBody(CollectionSyncUploadRequest(collections.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    suspend fun uploadPaymentAllocations(allocations: List<PaymentAllocationEntity>): Boolean {
        val response = client.post("${baseUrl}mobile/payment-allocations") {
            setBody(PaymentAllocationUploadRequest(allocations.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    suspend fun uploadVisits(visits: List<VisitEntity>): Boolean {
        val response = client.post("${baseUrl}mobile/visits") {
            setBody(VisitSyncUploadRequest(visits.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    suspend fun uploadCustomerParties(parties: List<PartyEntity>): Boolean {
        val response = client.post("${baseUrl}mobile/parties") {
            setBody(PartySyncUploadRequest(parties.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    suspend fun requestProofUploadUrl(collectionId: String): ProofUploadUrlResponse? {
        val response = client.post("${baseUrl}mobile/collection-proofs/upload-url") {
            setBody(ProofUploadUrlRequest(collectionId = collectionId))
        }
        // A non-success status, such as 404, yields null without reading the body, so callers must
        // treat null as no URL available.
        if (!response.status.isSuccess()) return null
        return response.body()
    }

    /**
     * uploadUrl is used as given, not joined to baseUrl. ContentType.parse turns a string such as
     * "image/jpeg" into the request's content type before any bytes are sent.
     */
    suspend fun uploadProofBytes(uploadUrl: String, bytes: ByteArray, contentType: String): Boolean {
        val response = storageClient.put(uploadUrl) {
            contentType(ContentType.parse(contentType))
            setBody(bytes)
        }
        return response.status.isSuccess()
    }

    suspend fun attachCollectionProofs(collectionIds: List<String>): List<CollectionProofAttachment> {
        val response = client.post("${baseUrl}mobile/collection-proofs") {
            setBody(CollectionProofAttachRequest(collectionIds))
        }
        // Failure returns an empty list, which looks the same as a successful call that attached
        // nothing.
        if (!response.status.isSuccess()) return emptyList()
        return response.body<CollectionProofAttachResponse>().attached
    }

    suspend fun uploadBeatSequences(updates: List<BeatSequenceUpdateDto>): Boolean {
        val response = client.post("${baseUrl}mobile/beat-sequences") {
            setBody(BeatSequenceSyncUploadRequest(updates))
        }
        return response.status.isSuccess()
    }

    override suspend fun fetchCollectionProofUrl(collectionId: String): String? {
        // Unlike the other calls, this reads from the "sync/" prefix rather than "mobile/".
        val response = client.get("${baseUrl}sync/collection-proofs/$collectionId")
        if (!response.status.isSuccess()) return null
        return response.body<ProofViewUrlResponse>().viewUrl
    }

    suspend fun downloadCollections(since: Long, employeeId: String): CollectionsSyncDownloadResponse {
        // No status check is made: whatever body comes back is decoded as
        // CollectionsSyncDownloadResponse. since and employeeId go into the query string exactly
        // as given.
        return client.get("${baseUrl}mobile/collections?since=$since&employeeId=$employeeId").body()
    }
}
