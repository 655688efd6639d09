/*
 * Bundles one van load with its invoices and their items into a single serializable entry.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.VanLoadDto
import kotlinx.serialization.Serializable

@Serializable
data class VanLoadWithChildrenEntry(
    val vanLoad: VanLoadDto,
    val invoices: List<VanLoadInvoiceWithItemsEntry>
)
