package com.brarivex.app.usecase

import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.repository.InvoiceRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.customer.InvoiceDetailsUiState
import com.brarivex.app.ui.customer.InvoiceLineUiState
import com.brarivex.app.utils.reportDataIntegrityIssue
import java.util.Locale

/**
 * Provides read-only invoice details for the Customer Invoice Details modal.
 *
 * ### Usage
 * ```kotlin
 * val details = getInvoiceDetailsUseCase.invoke("inv-abc")
 * ```
 *
 * @property repository Provides access to invoice data.
 */
class GetInvoiceDetailsUseCase(
    private val repository: InvoiceRepository
) {
    /**
     * Fetches invoice header and line items for display.
     *
     * @param invoiceId ID of the invoice to display.
     * @return [InvoiceDetailsUiState] when the invoice exists, otherwise `null`.
     */
    suspend operator fun invoke(invoiceId: String): InvoiceDetailsUiState? {
        // A missing invoice returns null before line items are queried, so callers cannot tell
        // "not found" apart from any other empty result.
        val invoice = repository.getInvoiceById(invoiceId) ?: return null
        val lines = repository.getInvoiceLinesWithDetails(invoiceId)
        // Sales memos carry no tax row: `tax` is null for them, not "₹0".
        val isSalesMemo = invoice.type == InvoiceType.SALES_MEMO

        return InvoiceDetailsUiState(
            invoiceNumber = invoice.invoiceNumber,
            dateLabel = RegisterDateUtils.formatDate(invoice.timestamp),
            grandTotalLabel = "₹${fmt(invoice.grandTotal)}",
            subTotalLabel = "₹${fmt(invoice.subTotal)}",
            discountLabel = "₹${fmt(invoice.cashDiscount)}",
            taxLabel = if (isSalesMemo) null else "₹${fmt(invoice.taxTotal)}",
            lines = lines.map { line ->
                // Flag any line where the join returned no item/batch.
                if (line.itemName == null || line.batchNum == null) {
                    // The line is still shown with placeholder text, so one bad join never hides
                    // the whole invoice.
                    reportDataIntegrityIssue(
                        "invoice $invoiceId line ${line.line.id}: missing item/batch for batchId=${line.line.batchId}"
                    )
                }
                InvoiceLineUiState(
                    itemName = line.itemName ?: "Unknown Item",
                    batchNum = line.batchNum ?: "—",
                    quantity = line.line.quantity,
                    uomLabel = line.line.uom.displayName,
                    rateLabel = "₹${fmt(line.line.rate)}",
                    lineTotalLabel = "₹${fmt(line.line.lineTotal)}"
                )
            }
        )
    }

    /**
     * Rounds to whole rupees with the device locale's grouping, e.g. 1234.5 gives "1,235" in an
     * English locale. Paise are never shown.
     */
    private fun fmt(value: Double) = String.format(Locale.getDefault(), "%,.0f", value)
}
