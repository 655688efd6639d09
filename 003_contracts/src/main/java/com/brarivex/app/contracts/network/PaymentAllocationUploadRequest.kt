/*
 * Wraps a list of payment allocations in one serializable body for an upload request.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.PaymentAllocationDto
import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization encodes the list under the property name "allocations" by default.
 */
@Serializable
data class PaymentAllocationUploadRequest(
    val allocations: List<PaymentAllocationDto>
)
