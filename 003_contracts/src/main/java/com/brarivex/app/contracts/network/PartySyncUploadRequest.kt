package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.PartyDto
import kotlinx.serialization.Serializable

/**
 * Request DTO for uploading partys to server.
 */
@Serializable
data class PartySyncUploadRequest(
    val parties: List<PartyDto>
)
