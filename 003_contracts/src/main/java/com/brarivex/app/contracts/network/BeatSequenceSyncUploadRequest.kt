/*
 * Serializable sync upload body that wraps a list of beat sequence update DTOs under the updates
 * key.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.BeatSequenceUpdateDto
import kotlinx.serialization.Serializable

@Serializable
data class BeatSequenceSyncUploadRequest(
    val updates: List<BeatSequenceUpdateDto>
)
