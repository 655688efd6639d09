package com.brarivex.app.repository

import com.brarivex.app.gst.Gstr1Sheet

/**
 * The GSTR-1 sheets plus the credit notes whose original invoice is
 * unknown and which therefore cannot be filed.
 */
data class Gstr1Workbook(
    val sheets: List<Gstr1Sheet>,
    val unfilableCreditNotes: List<String>,
)
