package com.brarivex.app.network

import com.brarivex.app.contracts.network.RouteSyncUploadRequest
import com.brarivex.app.contracts.network.SchemeApplicationSyncUploadRequest
import com.brarivex.app.contracts.network.SchemeItemSyncUploadRequest
import com.brarivex.app.database.entity.RouteEntity
import com.brarivex.app.database.entity.SchemeApplicationEntity
import com.brarivex.app.database.entity.SchemeItemEntity
import com.brarivex.app.database.entity.toDto
import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess
import io.ktor.serialization.kotlinx.json.json

// Uploads scheme items, scheme applications and routes to the desktop server
// and reports whether each upload succeeded.
class DesktopApiService : CollectionProofApi {

    // Endpoint paths are appended directly, so the base URL ends with a slash.
    private val baseUrl = "http://192.168.137.1:8080/"

    /**
     * One client is shared by all three uploads, so the JSON and timeout settings apply to each.
     */
    private val client = HttpClient {

        install(ContentNegotiation) {
            json()
        }

        install(HttpTimeout) {

            // Caps the whole call, including connecting and reading the reply, at 30 seconds.
            requestTimeoutMillis = 30_000

            connectTimeoutMillis = 30_000

            // Limits the idle gap between data packets, not the total transfer time.
            socketTimeoutMillis = 60_000
        }

    }


    // ==========================================================
    // UPLOAD SCHEME ITEMS → DESKTOP
    // ==========================================================

    suspend fun uploadSchemeItems(
        items: List<SchemeItemEntity>
    ): Boolean {

        // An empty list is still posted as a request with no items.
        val response = client.post("${baseUrl}desktop/scheme-items") {

            setBody(
                SchemeItemSyncUploadRequest(
                    items.map {
                        it.toDto()
                    }
                )
            )
        }

        // Only the HTTP status decides the result, so any non-2xx reply gives false. Connection
        // failures and timeouts throw from post instead of returning false, so callers must catch
        // them.
        return response.status.isSuccess()
    }


    // ==========================================================
    // UPLOAD SCHEME APPLICATIONS → DESKTOP
    // ==========================================================

    suspend fun uploadSchemeApplications(
        apps: List<SchemeApplicationEntity>
    ): Boolean {

        val response = client.post("${baseUrl}desktop/scheme-applications") {

            setBody(
                SchemeApplicationSyncUploadRequest(
                    apps.map {
                        it.toDto()
                    }
                )
            )
        }

        return response.status.isSuccess()
    }


    // ==========================================================
    // UPLOAD ROUTES → DESKTOP
    // ==========================================================

    suspend fun uploadRoutes(
        routes: List<RouteEntity>
    ): Boolean {

        val response = client.post("${baseUrl}desktop/routes") {

            setBody(
                RouteSyncUploadRequest(
                    routes.map {
                        it.toDto()
                    }
                )
            )
        }

        return response.status.isSuccess()
    }

}
