package com.brarivex.app.printing

/**
 * Shares an invoice over WhatsApp.
 *
 * A failure is returned as a [Result] rather than thrown.
 */
interface InvoiceShareService {

    /**
     * On success, InvoiceShareFeedback.message words the result for the user.
     */
    suspend fun shareViaWhatsApp(
        receipt: ReceiptData,
        paperSize: PaperSize,
    ): Result<InvoiceShareResult>
}
