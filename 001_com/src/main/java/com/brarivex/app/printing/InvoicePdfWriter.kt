package com.brarivex.app.printing

/**
 * Renders an invoice as PDF bytes for the given [PaperSize].
 *
 * Returns a failure [Result] when the invoice cannot be rendered.
 */
interface InvoicePdfWriter {
    /**
     * Callers read the failure from the Result instead of catching exceptions.
     */
    suspend fun render(receipt: ReceiptData, paperSize: PaperSize): Result<ByteArray>
}
