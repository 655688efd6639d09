package com.brarivex.app.export

import com.brarivex.app.bookexport.BookWorkbook

/**
 * The platform's half of the single-file export: choose where the file goes,
 * then write the whole workbook.
 */
interface BookExportWriter {
    /**
     * Ask the user where the file should be saved, or null if they cancelled.
     */
    suspend fun chooseDestination(suggestedFileName: String): String?

    /**
     * Write every sheet, in order, in a single pass. The result holds the
     * absolute path of the written file.
     */
    suspend fun write(path: String, workbook: BookWorkbook): Result<String>
}
