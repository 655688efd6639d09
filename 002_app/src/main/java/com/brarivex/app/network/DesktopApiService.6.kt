package com.brarivex.app.network

import com.brarivex.app.contracts.network.AdjustmentUploadRequest
import com.brarivex.app.contracts.network.ExpenseUploadRequest
import com.brarivex.app.contracts.network.PaymentAllocationUploadRequest
import com.brarivex.app.database.entity.AdjustmentEntity
import com.brarivex.app.database.entity.ExpenseEntity
import com.brarivex.app.database.entity.PaymentAllocationEntity
import com.brarivex.app.database.entity.toDto
import io.ktor.client.HttpClient
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.http.isSuccess

// Upload calls that post adjustments, expenses and payment allocations to the
// desktop API and report whether the server accepted them.
class DesktopApiService(
    private val client: HttpClient,
    private val baseUrl: String,
) : CollectionProofApi {
    suspend fun uploadAdjustments(adjustments: List<AdjustmentEntity>): Boolean {
        // baseUrl is joined with no separator, so it must end with "/"; for example, "api/" gives
        // "api/desktop/adjustments".
        val response = client.post("${baseUrl}desktop/adjustments") {
            // An empty list is still posted as a request with no items.
            setBody(AdjustmentUploadRequest(adjustments.map { it.toDto() }))
        }
        // Only a 2xx status counts as accepted. A request that never reaches the server fails
        // inside post instead.
        return response.status.isSuccess()
    }

    suspend fun uploadExpenses(expenses: List<ExpenseEntity>): Boolean {
        val response = client.post("${baseUrl}desktop/expenses") {
            setBody(ExpenseUploadRequest(expenses.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }

    suspend fun uploadPaymentAllocations(allocations: List<PaymentAllocationEntity>): Boolean {
        val response = client.post("${baseUrl}desktop/payment-allocations") {
            setBody(PaymentAllocationUploadRequest(allocations.map { it.toDto() }))
        }
        return response.status.isSuccess()
    }
}
