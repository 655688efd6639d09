/*
 * An export result is either Saved, with a path and record count, or Failed, with a reason.
 */
package com.brarivex.app.ui.bookexport

sealed interface BookExportOutcome {
    data class Saved(val path: String, val records: Int) : BookExportOutcome
    data class Failed(val reason: String) : BookExportOutcome
}
