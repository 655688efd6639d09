/*
 * Serializable request body holding only the list of scheme application DTOs being uploaded.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.SchemeApplicationDto
import kotlinx.serialization.Serializable

@Serializable
public data class SchemeApplicationSyncUploadRequest(
    val schemeApplications: List<SchemeApplicationDto>,
)
