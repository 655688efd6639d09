package com.brarivex.app.contracts.bookimport

/**
 * One problem found in an import sheet.
 */
data class ImportIssue(
    val sheet: ImportSheet,
    /** Spreadsheet row number, or null when the issue is not tied to a row. */
    val rowNumber: Int?,
    /** The column the bad cell sits under, when known. */
    val column: ImportColumn?,
    val severity: IssueSeverity,
    val kind: IssueKind,
    /** A short plain-language description of the problem. */
    val message: String,
) {
    /** One line for display: `Items row 12, Name: Name is required`. */
    val text: String
        get() = buildString {
            append(sheet.title)
            // A null row appends nothing, so a column-only issue reads "Items, Name: message".
            rowNumber?.let { append(" row ").append(it) }
            // A null column leaves "Items row 12: message".
            column?.let { append(", ").append(it.header) }
            append(": ").append(message)
        }
}
