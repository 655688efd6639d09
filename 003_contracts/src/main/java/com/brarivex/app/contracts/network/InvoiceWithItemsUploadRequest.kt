/*
 * Serializable upload payload that carries one invoice together with its list of items in a single
 * request body.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.InvoiceDto
import com.brarivex.app.contracts.network.dto.InvoiceItemDto
import kotlinx.serialization.Serializable

@Serializable
data class InvoiceWithItemsUploadRequest(
    val invoice: InvoiceDto,
    val items: List<InvoiceItemDto>
)
