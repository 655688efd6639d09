package com.brarivex.app.ui.billing

import androidx.lifecycle.ViewModel
import com.brarivex.app.credit.CreditLimitPolicy
import com.brarivex.app.database.entity.InvoiceEntity
import com.brarivex.app.printing.InvoiceCopy
import com.brarivex.app.printing.InvoicePrintService
import com.brarivex.app.printing.ReceiptData
import com.brarivex.app.printing.ReceiptLine
import com.brarivex.app.printing.ReceiptRebateLine
import com.brarivex.app.repository.BillingRepository
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.common.toIndianWords

/**
 * Builds printable receipts from persisted invoices and evaluates the credit-limit position of the
 * bill being edited.
 */
class BillingViewModel(
    private val billingRepository: BillingRepository,
    private val printService: InvoicePrintService
) : ViewModel() {

    /**
     * Build a [ReceiptData] from the persisted invoice and hand it to the print
     * service. Returns an error message for the UI when printing fails, or null
     * when it succeeds.
     */
    private suspend fun printReceipt(
        invoice: InvoiceEntity,
        validLines: List<BillingRowState>,
        lineAmounts: Map<String, Companion.LineAmounts>,
        customer: CustomerOption,
        summary: BillSummary,
        documentType: BillingDocumentType
    ): String? {
        // Absent company fields fall back to empty strings; a party that cannot be
        // resolved throws with its name and id instead of printing without a header.
        val company = billingRepository.getCompany()
        val party = billingRepository.getPartyById(customer.id)
            ?: throw IllegalArgumentException(
                "Customer ${customer.name} (${customer.id}) not found in parties table"
            )
        val route = billingRepository.getRouteNameForParty(customer.id)
        val salesman = billingRepository.getSalesmanLabelForInvoice(invoice.id)
        val formattedDate = RegisterDateUtils.formatDate(invoice.timestamp)
        val totalGross = lineAmounts.values.sumOf { it.gross }
        // Uses the same lineDiscountAmount as the per-line column, so the total equals the sum of
        // the printed discounts.
        val totalDiscount = validLines.sumOf { lineDiscountAmount(it) }
        // The company name falls back to "Distro" rather than empty, and the state code is padded
        // to two digits, so 7 prints as "07".
        val receipt = ReceiptData(
            companyName = company?.name ?: "Distro",
            companyAddress = company?.address.orEmpty(),
            companyPhones = company?.phone.orEmpty(),
            gstin = company?.gstin.orEmpty(),
            fssai = company?.fssaiNumber.orEmpty(),
            companyState = company?.state?.displayName.orEmpty(),
            companyStateCode =
                company?.state?.code?.toString()?.padStart(2, '0').orEmpty(),
            authorisedSignatory = company?.authorisedSignatory.orEmpty(),
            companyDeclaration = company?.declaration.orEmpty(),
            tradeLicenseNumber = company?.tradeLicenseNumber.orEmpty(),
            drugLicenseNumber = company?.drugLicenseNumber.orEmpty(),

            customerName = customer.name,
            customerAddress = party.address,
            customerPhone = party.phone,
            customerGstin = customer.gstin,
            customerState = party.state?.displayName.orEmpty(),
            customerPan = party.panNumber,
            customerDl = party.dlNumber,
            customerFssai = party.fssaiNumber,
            customerTradeLicense = party.tradeLicenseNumber,

            documentTitle = if (documentType == BillingDocumentType.SALES_MEMO) {
                "SALES MEMO - NOT A TAX INVOICE"
            } else {
                "TAX INVOICE"
            },
            showTaxSummary = documentType.chargesTax,
            invoiceNumber = invoice.invoiceNumber,
            issuedAt = formattedDate,
            routeName = route,
            salesmanName = salesman,
            copyLabel = InvoiceCopy.ORIGINAL,

            lines = validLines.map { row ->
                val qty = row.quantity.toInt()
                val rate = row.rate.toDouble()
                // getValue throws when a row's id has no entry in lineAmounts, so every valid row
                // needs computed amounts.
                val a = lineAmounts.getValue(row.id)
                // The % column shows the discount actually applied, relative to the gross.
                val discAmt = lineDiscountAmount(row)
                // Rates are derived back from amounts, for example a 20 discount on a gross of 200
                // shows 10%, and a CGST of 9 on a taxable 100 shows 9%. A zero gross or taxable
                // shows 0% instead of dividing by zero.
                ReceiptLine(
                    productName = row.selectedItem?.name.orEmpty(),
                    productCode = row.hsnCode,
                    packing = row.batchNumber,
                    mrp = row.mrp,
                    quantity = qty,
                    uom = row.selectedUom.displayName,
                    rate = rate,
                    amount = a.gross,
                    discountPercent =
                        if (a.gross > 0.0) discAmt / a.gross * 100.0 else 0.0,
                    discountAmount = discAmt,
                    taxableValue = a.taxable,
                    cgstPercent =
                        if (a.taxable > 0.0) (a.cgst / a.taxable * 100).toDouble() else 0.0,
                    cgstAmount = a.cgst,
                    sgstPercent =
                        if (a.taxable > 0.0) (a.sgst / a.taxable * 100).toDouble() else 0.0,
                    sgstAmount = a.sgst,
                    igstPercent =
                        if (a.taxable > 0.0) (a.igst / a.taxable * 100).toDouble() else 0.0,
                    igstAmount = a.igst,
                    cessAmount = a.cess,
                    grandTotal = a.lineTotal
                )
            },
            totalAmount = totalGross,
            totalDiscount = totalDiscount,
            totalTaxableAmount = summary.totalTaxable,
            totalCgst = summary.totalCgst,
            totalSgst = summary.totalSgst,
            totalIgst = summary.totalIgst,
            totalCess = validLines.sumOf { lineAmounts.getValue(it.id).cess },
            rebateAmount = invoice.schemeRebate,
            rebates = summary.rebateLines.map { r ->
                ReceiptRebateLine(description = r.schemeName, amount = r.amount)
            },
            grandTotal = summary.grandTotal,
            grandTotalInWords = summary.grandTotal.toIndianWords()
        )

        val result = printService.print(receipt)
        // A failed print comes back as a message rather than an exception, while a missing party
        // throws, so callers must handle both outcomes.
        result.exceptionOrNull()?.let { return "print failed: ${it.message}" }
        return null
    }

    /**
     * Credit-limit status for the bill on screen, or null when no customer is
     * selected. The amount left on credit is the bill total after rebates minus
     * the amount received, never below zero.
     */
    private fun creditLimitStatus(state: InternalState): CreditLimitPolicy.CreditLimitStatus? {
        val customer = state.selectedCustomer ?: return null
        // Line totals that do not parse count as zero. For example, lines of 500 and 300 with a
        // rebate of 50 give 750.
        val discountedGrandTotal = (state.lines.sumOf { it.lineTotal.toDoubleOrNull() ?: 0.0 } -
                state.liveRebates.sumOf { it.rebateValue }).coerceAtLeast(0.0)
        // Blank or non-numeric received text counts as nothing received, so the whole discounted
        // total goes on credit.
        val amountReceived = state.amountReceivedText.toDoubleOrNull() ?: 0.0
        // With 750 due and 1000 received, the bill adds 0 to credit rather than reducing the
        // outstanding balance.
        val creditAmount = (discountedGrandTotal - amountReceived).coerceAtLeast(0.0)
        return CreditLimitPolicy.evaluate(
            pendingBalance = customer.pendingBalance,
            creditLimit = customer.creditLimit,
            additionalAmount = creditAmount
        )
    }
}
