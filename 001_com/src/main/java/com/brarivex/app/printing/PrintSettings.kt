package com.brarivex.app.printing

import kotlinx.serialization.Serializable

/** Print preferences: whether to show the print dialog, and which paper size to print on. */
@Serializable
data class PrintSettings(
    /** On: open the OS print dialog so the operator can adjust copies, pages or printer. Off: print silently. */
    val showPrintDialog: Boolean = false,
    /** Defaults to A5. */
    val paperSize: PaperSize = PaperSize.HALF_PAGE,
)
