/*
 * Holds a kotlinx-serializable sync download payload: a list of CompanyDto records together with a
 * Long nextSince value.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.CompanyDto
import kotlinx.serialization.Serializable

@Serializable
data class CompanySyncDownloadResponse(
    val companies: List<CompanyDto>,
    val nextSince: Long
)
