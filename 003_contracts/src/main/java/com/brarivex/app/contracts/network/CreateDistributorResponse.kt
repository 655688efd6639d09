package com.brarivex.app.contracts.network

import kotlinx.serialization.Serializable

/**
 * Includes the [loginCode].
 */
@Serializable
data class CreateDistributorResponse(
    val id: String,
    val name: String,
    val loginCode: String,
    val ownerEmployeeId: String,
    val ownerEmpCode: String,
    val licenseExpiresAt: Long?,
)
