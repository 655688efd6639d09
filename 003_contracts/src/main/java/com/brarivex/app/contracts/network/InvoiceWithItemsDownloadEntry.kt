/*
 * Serializable entry pairing one invoice DTO with a list of invoice item DTOs, so both are encoded
 * and decoded together as a single object.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.InvoiceDto
import com.brarivex.app.contracts.network.dto.InvoiceItemDto
import kotlinx.serialization.Serializable

@Serializable
data class InvoiceWithItemsDownloadEntry(
    val invoice: InvoiceDto,
    val items: List<InvoiceItemDto>,
)
