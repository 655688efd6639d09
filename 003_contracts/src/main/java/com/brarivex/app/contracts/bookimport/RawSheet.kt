package com.brarivex.app.contracts.bookimport

import kotlinx.serialization.Serializable

/**
 * One sheet's raw shape before any meaning is attached.
 */
@Serializable
data class RawSheet(
    val sheet: ImportSheet,
    val headerRowNumber: Int,
    val headers: List<String>,
    val rows: List<RawRow>,
)
