package com.brarivex.app.network

import com.brarivex.app.contracts.network.PriceTierSlabSyncUploadRequest
import com.brarivex.app.contracts.network.SchemeSlabSyncUploadRequest
import com.brarivex.app.contracts.network.SchemeSyncUploadRequest
import com.brarivex.app.database.entity.PriceTierSlabEntity
import com.brarivex.app.database.entity.SchemeEntity
import com.brarivex.app.database.entity.SchemeSlabEntity
import com.brarivex.app.database.entity.toDto
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess

// Uploads price tier slabs, schemes and scheme slabs to the desktop endpoints; each call
// reports whether the server answered with a success status.
class DesktopApiService(
    private val baseUrl: String,
    private val client: HttpClient
) : CollectionProofApi {
    suspend fun uploadPriceTierSlabs(slabs: List<PriceTierSlabEntity>): Boolean {
        // baseUrl is joined with no separator, so it must end with "/" or the path runs into the
        // host or last segment.
        val response = client.post("${baseUrl}desktop/price-tier-slabs") {
            // An empty list is still posted, as a request holding an empty list.
            setBody(PriceTierSlabSyncUploadRequest(slabs.map { it.toDto() }))
        }
        // Only a 2xx status returns true; redirects, client and server errors all give false.
        return response.status.isSuccess()
    }

    suspend fun uploadSchemes(schemes: List<SchemeEntity>): Boolean {
        val response = client.post("${baseUrl}desktop/schemes") {
            setBody(SchemeSyncUploadRequest(schemes.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    suspend fun uploadSchemeSlabs(slabs: List<SchemeSlabEntity>): Boolean {
        val response = client.post("${baseUrl}desktop/scheme-slabs") {
            setBody(SchemeSlabSyncUploadRequest(slabs.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }
}
