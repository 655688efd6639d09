package com.brarivex.app.usecase

import com.brarivex.app.printing.InvoiceCopy
import com.brarivex.app.printing.InvoiceShareResult
import com.brarivex.app.printing.InvoiceShareService
import com.brarivex.app.printing.PaperSize

/**
 * Shares a previously finalized invoice via WhatsApp.
 *
 * This use case builds a receipt payload from the stored invoice
 * and delegates sharing to [InvoiceShareService].
 *
 * ### Usage
 * ```kotlin
 * val result = shareInvoiceUseCase.invoke(invoiceId)
 * ```
 *
 * @property reprintInvoiceUseCase Rebuilds receipt data from persisted records.
 * @property shareService Shares the invoice document.
 * @property paperSize Current paper size preference.
 */
class ShareInvoiceUseCase(
    private val reprintInvoiceUseCase: ReprintInvoiceUseCase,
    private val shareService: InvoiceShareService,
    private val paperSize: suspend () -> PaperSize
) {
    /**
     * Loads an invoice, resolves the configured paper size, and shares the generated document.
     *
     * @param invoiceId ID of the invoice to share.
     * @return [Result.failure] when the invoice is not found, otherwise the result of the share service.
     */
    suspend operator fun invoke(
        invoiceId: String
    ): Result<InvoiceShareResult> {
        // Sharing always uses the ORIGINAL copy type. A null receipt becomes a failed Result
        // rather than an exception.
        val receipt = reprintInvoiceUseCase.buildReceipt(
            invoiceId = invoiceId,
            copy = InvoiceCopy.ORIGINAL
        ) ?: return Result.failure(
            IllegalStateException("Invoice not found for id: $invoiceId")
        )

        // The preference is read on every call, and only after the receipt exists, so a changed
        // paper size applies to the next share.
        val size = paperSize()
        return shareService.shareViaWhatsApp(
            receipt = receipt,
            paperSize = size
        )
    }
}
