package com.brarivex.app.printing

/**
 * The user-facing status wording for sharing an invoice via WhatsApp.
 */
object InvoiceShareFeedback {

    /**
     * The success message for a completed share. When the file was attached, the wording depends
     * on whether a phone was known; otherwise the cashier is told to paste the bill into the chat.
     */
    fun message(result: InvoiceShareResult): String = when {
        // This branch must come first, because the next one catches every attached file without a
        // phone.
        result.fileAttached && result.phone != null ->
            "Opening WhatsApp with the invoice attached."

        result.fileAttached ->
            "Opening WhatsApp with the invoice attached — this customer has no phone saved, " +
                "so choose their chat."

        else -> {
            // A null pdfPath gives an empty suffix; otherwise " Saved to <path>" is appended after
            // the paste hint.
            val saved = result.pdfPath?.let { " Saved to $it" }.orEmpty()
            "WhatsApp opened for ${result.phone}. Paste the bill into the chat (Ctrl/Cmd + V)." + saved
        }
    }

    /**
     * Why a share did not complete, worded per failure type.
     */
    fun errorMessage(error: Throwable): String = when (error) {
        is MissingRetailerPhoneException -> error.message.orEmpty()
        is WhatsAppUnavailableException ->
            "Couldn't open WhatsApp on this device — check that it is installed and signed in."
        else -> "Couldn't share the invoice: ${error.message ?: "unknown error"}"
    }
}
