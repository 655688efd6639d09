/*
 * Serializable request body that carries the list of raw sheets to import.
 */
package com.brarivex.app.contracts.network

import com.brarivex.app.contracts.bookimport.RawSheet
import kotlinx.serialization.Serializable

@Serializable
data class BookImportRequest(
    val sheets: List<RawSheet>
)
