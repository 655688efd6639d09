package com.brarivex.app.export

/**
 * Everything an [ExportService] needs to render one report: a file name,
 * column headers and rows of cell text in the chosen [format].
 *
 * @property suggestedFileName Extension-less name, e.g. "Sample Traders GSTR-3B".
 */
data class ExportRequest(
    val suggestedFileName: String,
    val headers: List<String>,
    val rows: List<List<String>>,
    val format: ExportFormat,
)
