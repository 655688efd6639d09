/*
 * Enumerates the three export formats, each carrying a human-readable label.
 */
package com.brarivex.app.export

enum class ExportFormat(val label: String) {
    CSV("CSV"),
    EXCEL("Excel (.xlsx)"),
    PDF("PDF"),
}
