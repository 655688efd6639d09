/*
 * Rebuilds a printable receipt from a stored invoice and sends it to the print service. The invoke
 * operator calls buildReceipt and then print, and buildReceipt can also be called alone to get the
 * receipt without printing. buildReceipt reads the invoice, its lines, the company, the customer,
 * the route, the salesman and the scheme rebate rows from the three repositories. Line tax
 * percentages are worked out from the stored tax amounts. Gross, discount and cess totals are
 * summed from the lines, while subtotal, tax totals, rebate and grand total come from the invoice
 * record.
 */
package com.brarivex.app.usecase

import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.printing.InvoiceCopy
import com.brarivex.app.printing.InvoicePrintService
import com.brarivex.app.printing.ReceiptData
import com.brarivex.app.printing.ReceiptLine
import com.brarivex.app.printing.ReceiptRebateLine
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.repository.InvoiceRepository
import com.brarivex.app.repository.SchemeRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.toIndianWords
import com.brarivex.app.utils.reportDataIntegrityIssue

/**
 * Rebuilds a print-ready [ReceiptData] from an invoice stored in the database
 * and sends it to the [InvoicePrintService].
 *
 * Returns [Result.failure] when the invoice, customer, or company cannot be resolved,
 * or the failure reported by the print service.
 */
class ReprintInvoiceUseCase(
    private val billingRepository: BillingRepository,
    private val invoiceRepository: InvoiceRepository,
    private val printService: InvoicePrintService,
    private val schemeRepository: SchemeRepository
) {
    /**
     * Any null from buildReceipt becomes a failure with the same IllegalStateException, whichever
     * lookup came back empty.
     */
    suspend operator fun invoke(
        invoiceId: String,
        copy: InvoiceCopy = InvoiceCopy.DUPLICATE
    ): Result<Unit> {
        val receipt = buildReceipt(invoiceId, copy)
            ?: return Result.failure(IllegalStateException("Invoice not found for id: $invoiceId"))
        // The print service's result is returned as is, so its failures reach the caller
        // unchanged.
        return printService.print(receipt)
    }

    /**
     * Builds the [ReceiptData] for [invoiceId] without printing it.
     * Returns null when the invoice, company or customer cannot be found.
     */
    suspend fun buildReceipt(
        invoiceId: String,
        copy: InvoiceCopy = InvoiceCopy.DUPLICATE
    ): ReceiptData? {
        // A missing invoice is reported as a data-integrity issue before returning null, while a
        // missing company on the next lookups returns null without a report.
        val invoice = invoiceRepository.getInvoiceById(invoiceId)
            ?: return null.also { reportDataIntegrityIssue("reprint requested for missing invoice $invoiceId") }
        // An empty line list still builds a receipt, with zero gross, discount and cess totals and
        // no item rows.
        val lines = invoiceRepository.getInvoiceLinesWithDetails(invoiceId)
        val company = billingRepository.getCompany() ?: return null
        val customer = billingRepository.getPartyById(invoice.partyId)
            ?: return null.also { reportDataIntegrityIssue("invoice $invoiceId references missing party ${invoice.partyId}") }
        // Route and salesman names are passed straight into the receipt without a null fallback
        // here.
        val routeName = billingRepository.getRouteNameForParty(invoice.partyId)
        val salesmanName = billingRepository.getSalesmanLabelForInvoice(invoice.id)

        // Gross and discount totals are recomputed from the stored lines.
        val totalGross = lines.sumOf { it.line.quantity * it.line.rate }
        // The discount total sums each line's stored discountAmount rather than recomputing it
        // from discountPercentage.
        val totalDiscount = lines.sumOf { it.line.discountAmount }
        // Each rebate row keeps only its scheme name and rebateValue, and these print next to the
        // invoice's own schemeRebate total.
        val rebateLines = schemeRepository.getRebateLinesForInvoice(invoiceId)
            .map { ReceiptRebateLine(schemeName = it.schemeName, amount = it.rebateValue) }

        // The label depends only on the invoice type, and any type not listed here prints as TAX
        // INVOICE.
        val documentTypeLabel = when (invoice.type) {
            InvoiceType.PURCHASE_RETURN -> "DEBIT NOTE"
            InvoiceType.SALES_RETURN -> "CREDIT NOTE"
            InvoiceType.SALES_MEMO -> "SALES MEMO - NOT A TAX INVOICE"
            else -> "TAX INVOICE"
        }

        // The arguments are positional, so their order must match the ReceiptData constructor
        // exactly. A null company or customer state prints as an empty string. The boolean is
        // false only for SALES_MEMO. The original reference becomes "<number> dt. <date>" when
        // both values are present, just the number when the date is null, and empty when the
        // number is null.
        return ReceiptData(
            company.name,
            company.address,
            company.phone,
            company.gstin,
            company.fssaiNumber,
            company.state?.displayName ?: "",
            company.state?.code?.toString() ?: "",
            company.authorisedSignatory,
            company.declaration,
            company.tradeLicenseNumber,
            company.drugLicenseNumber,
            customer.name,
            customer.address,
            customer.phone,
            customer.gstin,
            customer.state?.displayName ?: "",
            customer.panNumber,
            customer.dlNumber,
            customer.fssaiNumber,
            customer.tradeLicenseNumber,
            documentTypeLabel,
            invoice.type != InvoiceType.SALES_MEMO,
            invoice.invoiceNumber,
            RegisterDateUtils.formatDate(invoice.timestamp),
            invoice.originalInvoiceNumber?.let {
                "$it${invoice.originalInvoiceDate?.let { d -> " dt. ${RegisterDateUtils.formatDate(d)}" } ?: ""}"
            } ?: "",
            routeName,
            salesmanName,
            copy,
            lines.map { lwd ->
                val l = lwd.line
                val tAmt = l.taxableAmount
                // For example, cgst 9.0 on a taxable amount of 100.0 gives 9.0 percent. A taxable
                // amount of zero or less gives 0.0, which avoids dividing by zero.
                val cgstRate = if (tAmt > 0) l.cgst / tAmt * 100 else 0.0
                val sgstRate = if (tAmt > 0) l.sgst / tAmt * 100 else 0.0
                val igstRate = if (tAmt > 0) l.igst / tAmt * 100 else 0.0
                // The issue is reported, but the line still prints with "Unknown Item" or "—" in
                // place of the missing values, so one bad line never blocks the reprint.
                if (lwd.itemName == null || lwd.batchNum == null) {
                    reportDataIntegrityIssue(
                        "invoice ${l.invoiceId} line ${l.id}: missing item/batch for batchId=${l.batchId}"
                    )
                }
                // grossValue uses the same quantity × rate as totalGross, so the printed line
                // grosses add up to that total.
                ReceiptLine(
                    itemName = lwd.itemName ?: "Unknown Item",
                    hsnCode = lwd.hsnCode ?: "",
                    batchNumber = lwd.batchNum ?: "—",
                    mrp = l.mrp,
                    quantity = l.quantity,
                    uom = l.uom.displayName,
                    rate = l.rate,
                    grossValue = l.quantity * l.rate,
                    discountPercent = l.discountPercentage,
                    discountAmount = l.discountAmount,
                    taxableValue = tAmt,
                    cgstPercent = cgstRate,
                    cgstAmount = l.cgst,
                    sgstPercent = sgstRate,
                    sgstAmount = l.sgst,
                    igstPercent = igstRate,
                    igstAmount = l.igst,
                    cessAmount = l.cessAmount,
                    lineTotal = l.lineTotal
                )
            },
            totalGross,
            totalDiscount,
            invoice.subTotal,
            invoice.totalCgst,
            invoice.totalSgst,
            invoice.totalIgst,
            lines.sumOf { it.line.cessAmount },
            invoice.schemeRebate,
            rebateLines,
            invoice.grandTotal,
            invoice.grandTotal.toIndianWords()
        )
    }
}
