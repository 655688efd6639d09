/*
 * Pairs a party id with its beat sequence number as a serializable payload.
 */
package com.brarivex.app.contracts.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class BeatSequenceUpdateDto(
    val partyId: String,
    val beatSequence: Int
)
