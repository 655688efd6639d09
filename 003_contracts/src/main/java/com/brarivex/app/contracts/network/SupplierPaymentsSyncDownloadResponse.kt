/*
 * Serializable response holding a list of supplier payments together with a Long nextSince value.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.SupplierPaymentDto
import kotlinx.serialization.Serializable

@Serializable data class SupplierPaymentsSyncDownloadResponse(val payments: List<SupplierPaymentDto>, val nextSince: Long)
