package com.brarivex.app.export

/**
 * Lets the user pick a local file and returns its contents as text.
 */
interface FileImportService {
    /**
     * @param dialogTitle  Title of the file picker.
     * @param filterDescription  Human-readable filter label.
     * @param extension  Accepted file extension.
     */
    suspend fun pickAndReadText(
        dialogTitle: String,
        filterDescription: String,
        extension: String,
    ): FileImportResult
}
