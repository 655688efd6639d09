package com.brarivex.app.printing

/**
 * Renders and prints an invoice.
 *
 * A failure is returned as a [Result] rather than thrown.
 */
interface InvoicePrintService {
    /**
     * Success carries only Unit, so all the useful information is in the failure case.
     */
    suspend fun print(receipt: ReceiptData): Result<Unit>
}
