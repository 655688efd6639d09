/*
 * Holds one named sheet of the books: its column headers and rows of cells.
 */
package com.brarivex.app.bookexport

data class BookSheet(
    val name: String,
    val headers: List<String>,
    val rows: List<List<BookCell>>,
)
