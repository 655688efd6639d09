package com.brarivex.app.export

/**
 * Saves report data to a file.
 *
 * Each call reports its outcome as a [Result] carrying the written path.
 */
interface ExportService {
    /**
     * Saves a flat table and returns the outcome with the saved path.
     */
    suspend fun export(request: ExportRequest): Result<String?>

    /**
     * Saves a multi-sheet workbook and returns the outcome with the saved path.
     */
    suspend fun exportWorkbook(suggestedFileName: String, sheets: List<WorkbookSheet>): Result<String?>
}
