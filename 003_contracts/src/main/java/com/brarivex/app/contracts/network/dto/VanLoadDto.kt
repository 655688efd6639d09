/*
 * Holds one van load record for serialized network exchange.
 */
package com.brarivex.app.contracts.network.dto

import com.brarivex.app.contracts.enums.VanLoadStatus
import kotlinx.serialization.Serializable

/**
 * No property has a default, so default Json decoding requires every key, nullable ones included.
 */
@Serializable
data class VanLoadDto(
    val id: String,
    val loadNumber: String,
    val routeId: String?,
    val vehicleLabel: String,
    val employeeId: String,
    val status: VanLoadStatus,
    val loadedAt: Long,
    val reconciledAt: Long?,
    val notes: String?
)
