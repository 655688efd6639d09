package com.brarivex.app.printing

import com.brarivex.app.utils.toFixed

/**
 * The text and file name used when sharing an invoice via WhatsApp.
 */
object InvoiceShareMessage {

    /**
     * The caption sent with the invoice: title, number, date, company, amount, item count and,
     * if present, the company phone.
     */
    fun build(receipt: ReceiptData): String {
        // Lowercases, then capitalises the first character, so "TAX INVOICE" becomes "Tax
        // invoice".
        val title = receipt.documentTitle.lowercase().replaceFirstChar { it.uppercase() }
        return buildString {
            append(title)
            append(' ')
            append(receipt.invoiceNumber)
            append(" dated ")
            append(receipt.invoiceDate)
            append(" from ")
            append(receipt.companyName)
            append(".\n")
            append("Amount: ₹")
            append(receipt.grandTotal.toFixed(2))
            // With no lines the count is left out, giving just "Amount: ₹100.00."
            if (receipt.lines.isNotEmpty()) {
                append(" for ")
                append(receipt.lines.size)
                // Uses "item" for exactly one line and "items" for any other count.
                append(if (receipt.lines.size == 1) " item" else " items")
            }
            append(".")
            // A blank company phone leaves out the whole Queries line.
            if (receipt.companyPhone.isNotBlank()) {
                append("\nQueries: ")
                append(receipt.companyPhone)
            }
        }
    }

    /**
     * A file name for the PDF built from the invoice number: characters other than letters,
     * digits, '-' and '_' become '-', leading and trailing dashes are trimmed, and a blank result
     * falls back to "invoice".
     */
    fun fileName(receipt: ReceiptData): String {
        // For example, "A/B 12" becomes "A-B-12.pdf", "/X/" becomes "X.pdf" and "//" becomes
        // "invoice.pdf".
        val safe = receipt.invoiceNumber
            .map { if (it.isLetterOrDigit() || it == '-' || it == '_') it else '-' }
            .joinToString("")
            .trim('-')
            .ifBlank { "invoice" }
        return "$safe.pdf"
    }
}
