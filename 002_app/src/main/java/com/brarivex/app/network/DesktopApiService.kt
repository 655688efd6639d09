package com.brarivex.app.network

import com.brarivex.app.contracts.network.BrandSyncUploadRequest
import com.brarivex.app.contracts.network.CategorySyncUploadRequest
import com.brarivex.app.contracts.network.PriceTierSyncUploadRequest
import com.brarivex.app.database.entity.BrandEntity
import com.brarivex.app.database.entity.CategoryEntity
import com.brarivex.app.database.entity.PriceTierEntity
import com.brarivex.app.database.entity.toDto
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess

/**
 * baseUrl is joined to each path with no separator, so it must end with a slash: "api/" gives
 * "api/desktop/categories", while "api" gives "apidesktop/categories".
 */
class DesktopApiService(
    private val client: HttpClient,
    private val baseUrl: String,
    private val storageClient: HttpClient = client
) : CollectionProofApi {
    // ── CATEGORY SYNC ─────────────────────────────────────────
    suspend fun uploadCategories(
        categories: List<CategoryEntity>
    ): Boolean {
        // An empty list still sends a request carrying an empty categories list.
        val response = client.post(
            "${baseUrl}desktop/categories"
        ) {
            setBody(
                CategorySyncUploadRequest(
                    categories = categories.map {
                        it.toDto()
                    }
                )
            )
        }
        // True only for a 2xx status; other statuses return false, and connection errors are not
        // caught here, so they reach the caller.
        return response.status.isSuccess()
    }

    // ── BRAND SYNC ────────────────────────────────────────────
    suspend fun uploadBrands(
        brands: List<BrandEntity>
    ): Boolean {
        val response = client.post(
            "${baseUrl}desktop/brands"
        ) {
            setBody(
                BrandSyncUploadRequest(
                    brands = brands.map { it.toDto() }
                )
            )
        }
        return response.status.isSuccess()
    }

    suspend fun uploadPriceTiers(
        priceTiers: List<PriceTierEntity>
    ): Boolean {
        val response = client.post(
            "${baseUrl}desktop/price-tiers"
        ) {
            setBody(
                PriceTierSyncUploadRequest(
                    priceTiers = priceTiers.map { it.toDto() }
                )
            )
        }
        return response.status.isSuccess()
    }

}
