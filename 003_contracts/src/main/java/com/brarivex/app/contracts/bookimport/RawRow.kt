package com.brarivex.app.contracts.bookimport

import kotlinx.serialization.Serializable

/**
 * One worksheet row exactly as read, before anything knows what a mapping is. [cells] are the
 * row's cells rendered to strings.
 */
@Serializable
data class RawRow(
    val rowNumber: Int,
    val cells: List<String>,
)
