/*
 * Serializable request body that carries a list of supplier payments for upload.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.SupplierPaymentDto
import kotlinx.serialization.Serializable

@Serializable data class SupplierPaymentUploadRequest(val payments: List<SupplierPaymentDto>)
