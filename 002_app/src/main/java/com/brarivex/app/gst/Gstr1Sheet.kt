package com.brarivex.app.gst

/** One sheet of the offline GSTR-1 workbook: its tab name, heading row and data rows. */
data class Gstr1Sheet(
    val name: String,
    val headers: List<String>,
    val rows: List<List<String>>,
)
