package com.brarivex.app.network

import com.brarivex.app.licensing.SubscriptionMessages
import com.brarivex.app.repository.SessionEndReason

import io.ktor.client.HttpClient
import io.ktor.client.plugins.HttpTimeout
import io.ktor.client.plugins.contentnegotiation.ContentNegotiation
import io.ktor.client.plugins.api.createClientPlugin
import io.ktor.client.plugins.defaultRequest
import io.ktor.client.plugins.logging.DEFAULT
import io.ktor.client.plugins.logging.LogLevel
import io.ktor.client.plugins.logging.Logger
import io.ktor.client.plugins.logging.Logging
import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.contentType
import io.ktor.serialization.kotlinx.json.json

import kotlinx.serialization.json.Json

/** Default request timeout for all REST calls (30s). */
private const val REQUEST_TIMEOUT_MS = 30_000L

/**
 * Request timeout for uploads/downloads to object storage (60s).
 */
private const val STORAGE_TIMEOUT_MS = 60_000L

/**
 * Gateway failures: the request/response round trip died at a proxy in
 * front of the API.
 */
private val GATEWAY_STATUSES = setOf(
    HttpStatusCode.BadGateway.value,
    HttpStatusCode.GatewayTimeout.value,
)

/**
 * Shared DistroHttpClient definition.
 *
 * Included features:
 *   - ContentNegotiation (JSON, ignoreUnknownKeys, isLenient)
 *   - HttpTimeout (30s by default)
 *   - Logging (configurable level)
 *   - X-Api-Key interceptor per request
 *
 * Usage:
 *   val client = DistroHttpClient.create(apiKey)
 *   val client = DistroHttpClient.create(apiKey, logLevel = LogLevel.BODY)
 */
object DistroHttpClient {

    /**
     * Creates an HttpClient that always sends the same X-Api-Key.
     *
     * @param apiKey API key sent with every request.
     * @param logLevel Logging level (default: NONE — use BODY for debugging).
     */
    fun create(
        apiKey: String,
        logLevel: LogLevel = LogLevel.NONE
    ): HttpClient {
        // The fixed key is wrapped as a provider, so both overloads share one client setup.
        return create(
            tokenProvider = { apiKey },
            logLevel = logLevel,
        )
    }

    /**
     * Creates an HttpClient with dynamic resolution per request.
     *
     * - [tokenProvider]: read for every request.
     * - [onSessionEnded]: a 401 (token revoked) or 402 (license inactive)
     *   from the backend fires this callback BEFORE throwing
     *   [SessionEndedException] so that the caller clears the session.
     *   Excludes routes ending in `/login`.
     *
     * @param tokenProvider Suspend function that returns the current API key.
     * @param onSessionEnded Callback to fire on a 401/402 from the backend
     *   (before throwing [SessionEndedException]). Optional.
     * @param logLevel Logging level (default: NONE — use BODY for debugging).
     */
    fun create(
        tokenProvider: suspend () -> String?,
        onSessionEnded: (suspend (reason: SessionEndReason) -> Unit)? = null,
        logLevel: LogLevel = LogLevel.NONE
    ): HttpClient {
        val apiKeyHeader = createClientPlugin("ApiKeyHeader") {
            onRequest { request, _ ->
                val apiKey = tokenProvider()
                // With no token the header is left off rather than sent empty.
                if (apiKey != null) {
                    request.headers.append("X-Api-Key", apiKey)
                }
            }
            onResponse { response ->
                // 401/402 while a session exists = token rejected or
                // subscription no longer usable. Login failures are
                // excluded by endpoint - the session does not exist yet.
                if (onSessionEnded != null
                    && !response.call.request.url.encodedPath.endsWith("/login")
                ) {
                    // Only 401 and 402 end the session; every other status passes through this
                    // hook untouched.
                    when (response.status) {
                        HttpStatusCode.Unauthorized -> {
                            // The callback runs before the throw, so the session is already
                            // cleared when the caller sees the exception.
                            onSessionEnded(SessionEndReason.TokenRejected)
                            throw SessionEndedException(response.status)
                        }
                        HttpStatusCode.PaymentRequired -> {
                            // The backend names the license state in
                            // X-License-Status.
                            val state = SubscriptionMessages
                                .parseState(response.headers["X-License-Status"])
                            onSessionEnded(
                                SessionEndReason.SubscriptionInactive(
                                    state
                                )
                            )
                            throw SessionEndedException(response.status)
                        }
                    }
                }
            }
        }
        // Gateway failures surface as a typed exception so callers can tell
        // that the server did not answer.
        val gatewayGuard = createClientPlugin("GatewayGuard") {
            // Only 502 and 504 throw here; other 5xx codes, such as 500 or 503, reach the caller
            // as normal responses.
            onResponse { response ->
                if (response.status.value in GATEWAY_STATUSES) {
                    throw ServerUnreachableException(
                        response.status
                    )
                }
            }
        }
        return HttpClient {
            install(HttpTimeout) {
                // Only the whole-request timeout is set; connect and socket timeouts keep their
                // defaults.
                requestTimeoutMillis = REQUEST_TIMEOUT_MS
            }
            install(ContentNegotiation) {
                json(Json {
                    // Fields added by the server are ignored instead of failing decoding.
                    ignoreUnknownKeys = true
                    isLenient = true
                })
            }
            install(Logging) {
                logger = Logger.DEFAULT
                level = logLevel
            }
            install(apiKeyHeader)
            install(gatewayGuard)
            // Every request is sent as JSON unless the call sets another content type.
            defaultRequest {
                contentType(ContentType.Application.Json)
            }
        }
    }

    /**
     * Creates a client without the `X-Api-Key` header and with the longer
     * [STORAGE_TIMEOUT_MS] timeout, for direct object-storage transfers.
     */
    fun createForObjectStorage(): HttpClient {
        // This client has no JSON negotiation, logging, gateway guard or session hooks, so 401,
        // 402, 502 and 504 come back as plain responses.
        return HttpClient {
            install(HttpTimeout) {
                requestTimeoutMillis = STORAGE_TIMEOUT_MS
            }
        }
    }

}
