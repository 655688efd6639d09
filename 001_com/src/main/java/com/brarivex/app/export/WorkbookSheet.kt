package com.brarivex.app.export

/** A named table: a header row plus its data rows. */
data class WorkbookSheet(
    val name: String,
    val headers: List<String>,
    val rows: List<List<String>>,
)
