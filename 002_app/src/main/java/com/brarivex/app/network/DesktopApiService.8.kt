package com.brarivex.app.network

import com.brarivex.app.contracts.network.InvoiceWithItemsUploadRequest
import com.brarivex.app.contracts.network.dto.CloseOrderResponse
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.database.entity.InvoiceItemEntity
import com.brarivex.app.database.entity.toDto
import io.ktor.client.HttpClient
import io.ktor.client.call.body
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.client.statement.bodyAsText
import io.ktor.http.HttpStatusCode
import io.ktor.http.isSuccess

class DesktopApiService(
    private val client: HttpClient,
    private val baseUrl: String,
) : CollectionProofApi {

    /**
     * Posts one invoice and all of its items as `InvoiceWithItemsUploadRequest`
     * to `POST desktop/invoices`.
     *
     * Returns the response status rather than throwing on a non-2xx status; on a
     * 409 the response body, if readable and not blank, is passed along as well.
     */
    suspend fun uploadInvoice(
        invoice: InvoiceEntity,
        items: List<InvoiceItemEntity>,
    ): InvoiceUploadResult {
        // baseUrl is joined without a separator, so it has to end with '/'. Connection failures
        // are not caught here and reach the caller.
        val response = client.post("${baseUrl}desktop/invoices") {
            setBody(
                InvoiceWithItemsUploadRequest(
                    invoice.toDto(),
                    items.map { it.toDto() },
                )
            )
        }
        val conflictMessage = if (response.status == HttpStatusCode.Conflict) {
            // A failed body read must not turn an already received 409 into an exception, so it
            // collapses to null, as does a blank body.
            runCatching { response.bodyAsText() }.getOrNull()?.takeIf { it.isNotBlank() }
        } else null
        return InvoiceUploadResult(response.status, conflictMessage)
    }

    /**
     * Asks the desktop to close the order via `POST desktop/orders/{id}/close`.
     * A 404 maps to `NotFound`, other failures (including exceptions) to `NetworkError`.
     */
    suspend fun closeOrder(orderId: String): CloseOrderApiResult = try {
        val response = client.post("${baseUrl}desktop/orders/$orderId/close")
        when {
            response.status.isSuccess() -> {
                // A body that cannot be parsed throws inside the try and so becomes NetworkError,
                // even on a 2xx status.
                val body: CloseOrderResponse = response.body()
                CloseOrderApiResult.Closed(body.status)
            }
            response.status == HttpStatusCode.NotFound -> CloseOrderApiResult.NotFound
            else -> CloseOrderApiResult.NetworkError("Server error: ${response.status.value}")
        }
    } catch (e: Exception) {
        CloseOrderApiResult.NetworkError(e.message ?: "Network error")
    }

}
