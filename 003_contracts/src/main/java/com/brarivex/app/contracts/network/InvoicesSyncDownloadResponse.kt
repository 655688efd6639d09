/*
 * Serializable sync download payload: a list of invoice-with-items entries plus a Long nextSince
 * value.
 */
package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

@Serializable
data class InvoicesSyncDownloadResponse(
    val invoices: List<InvoiceWithItemsDownloadEntry>,
    val nextSince: Long
)
