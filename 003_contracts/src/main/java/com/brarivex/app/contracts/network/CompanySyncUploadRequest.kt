/*
 * Holds a list of company DTOs as one kotlinx-serializable request body.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.CompanyDto
import kotlinx.serialization.Serializable

@Serializable
data class CompanySyncUploadRequest(
    val companies: List<CompanyDto>,
)
