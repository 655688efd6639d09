/*
 * Serializable response that pairs a list of PartyDto records with a Long nextSince value, shaped
 * like the orders download response.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.PartyDto
import kotlinx.serialization.Serializable

@Serializable
data class PartySyncDownloadResponse(
    val parties: List<PartyDto>,
    val nextSince: Long
)
