package com.brarivex.app.printing

/**
 * What a completed share did, so the UI can report it.
 *
 * [fileAttached] tells whether the invoice file was attached; [pdfPath] is where the PDF was
 * saved, if anywhere.
 */
data class InvoiceShareResult(
    val fileAttached: Boolean,
    val pdfPath: String?,
    /** The phone the chat opens at, or null when none is known. */
    val phone: String?,
)
