/*
 * Defaults to not exporting with no outcome; a null outcome means no Saved or Failed result is
 * held.
 */
package com.brarivex.app.ui.bookexport

data class BookExportUiState(
    val isExporting: Boolean = false,
    val outcome: BookExportOutcome? = null,
)
