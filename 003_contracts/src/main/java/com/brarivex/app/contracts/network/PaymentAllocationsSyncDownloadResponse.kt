package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.PaymentAllocationDto
import kotlinx.serialization.Serializable

/**
 * Response DTO for downloading payment allocations from server.
 */


@Serializable
data class PaymentAllocationsSyncDownloadResponse(
    val allocations: List<PaymentAllocationDto>,
    val nextSince: Long
)
