package com.brarivex.app.ui.billing

import com.brarivex.app.contracts.enums.DocumentSeries
import com.brarivex.app.contracts.enums.InvoiceType

/** Title used for Sales Memo documents. */
const val SALES_MEMO_DOCUMENT_TITLE = "SALES MEMO - NOT A TAX INVOICE"

/** How many of the customer's most recent sales to inspect for the document-type hint. */
const val DOCUMENT_TYPE_HINT_WINDOW = 5

/**
 * Suggests Sales Memo when the customer's most recent sale history is
 * predominantly SALES_MEMO (a majority of the recent window), and spells out
 * how many of the most recent sales actually were Sales Memos in that case.
 *
 * Returns null when there's too little history to judge, or when Sales Memos
 * are not a majority of the recent sales.
 */
fun documentTypeHint(recentTypes: List<InvoiceType>): String? {
    // An empty list or a single sale is too little history to judge.
    if (recentTypes.size < 2) return null
    val memoCount = recentTypes.count { it == InvoiceType.SALES_MEMO }
    // Needs a strict majority: 2 of 4 is a tie and returns null, 3 of 5 gives a hint.
    if (memoCount * 2 <= recentTypes.size) return null
    return if (memoCount == recentTypes.size) {
        "All of the last ${recentTypes.size} sales to this customer were Sales Memos."
    } else {
        "$memoCount of the last ${recentTypes.size} sales to this customer were Sales Memos."
    }
}

/**
 * The document a bill can be issued as, with its invoice type, numbering
 * series and whether tax is charged.
 */
enum class BillingDocumentType(
    val label: String,
    val invoiceType: InvoiceType,
    val series: DocumentSeries,
    val chargesTax: Boolean
) {
    TAX_INVOICE(
        label = "Tax Invoice",
        invoiceType = InvoiceType.SALES,
        series = DocumentSeries.SALES_INVOICE,
        chargesTax = true
    ),
    /**
     * Charges no tax, matching the "not a tax invoice" title.
     */
    SALES_MEMO(
        label = "Sales Memo",
        invoiceType = InvoiceType.SALES_MEMO,
        series = DocumentSeries.SALES_MEMO,
        chargesTax = false
    )
}
