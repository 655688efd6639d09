package com.brarivex.app.export

/**
 * Outcome of letting the user pick a file and reading it as text.
 */
sealed interface FileImportResult {
    /**
     * fileName is the bare name without directory; text holds the whole file's contents.
     */
    data class Loaded(val fileName: String, val text: String) : FileImportResult

    /** The user dismissed the file picker. Nothing to import. */
    data object Cancelled : FileImportResult

    /** A file was picked but could not be read. [message] is UI-readable. */
    data class Failed(val message: String) : FileImportResult
}
