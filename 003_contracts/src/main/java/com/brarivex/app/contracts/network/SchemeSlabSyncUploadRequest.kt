/*
 * Wraps the list of scheme slabs sent in a sync upload as one serializable request body.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.network.dto.SchemeSlabDto
import kotlinx.serialization.Serializable

@Serializable
data class SchemeSlabSyncUploadRequest(val schemeSlabs: List<SchemeSlabDto>)
