package com.brarivex.app.bookexport

/** A book export as a set of sheets. */
data class BookWorkbook(val sheets: List<BookSheet>) {
    /** Rows across all sheets except the "Read me" sheet. */
    val recordCount: Int
        get() = sheets.filterNot { it.name == "Read me" }.sumOf { it.rows.size }
}
