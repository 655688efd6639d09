/*
 * Pairs one van-load invoice with its item list in a single kotlinx-serializable value, so both
 * are encoded and decoded together as one entry.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.VanLoadInvoiceDto
import com.brarivex.app.contracts.network.dto.VanLoadInvoiceItemDto
import kotlinx.serialization.Serializable

@Serializable
data class VanLoadInvoiceWithItemsEntry(
    val vanLoadInvoice: VanLoadInvoiceDto,
    val items: List<VanLoadInvoiceItemDto>
)
