/*
 * Compares purchases recorded in the books with GSTR-2B portal documents and builds one row per
 * document, plus tax totals for both sides. Portal invoices are pooled by a supplier-plus-number
 * key, and each book purchase claims at most one of them. Unclaimed book entries and leftover
 * portal invoices become their own rows. Credit and debit notes are kept out of matching and only
 * adjust the portal total.
 */
package com.brarivex.app.gst

import kotlin.math.abs

/**
 * Matches the purchases recorded in the books against the documents the
 * GSTR-2B portal shows, and totals the tax on each side.
 */
object PurchaseReconciler {

    /** A rupee of float noise between two versions of the same money. */
    const val TOLERANCE = 1.0

    /**
     * Rows are sorted by status ordinal, then supplier name, then document number, so the order of
     * the enum constants decides the report order.
     */
    fun reconcile(
        books: List<BookPurchase>,
        portal: List<Gstr2bDocument>,
    ): ReconciliationResult {
        val portalInvoices = portal.filter { it.documentType == Gstr2bDocumentType.INVOICE }
        // Every document that is not an INVOICE lands here, but only credit and debit notes are
        // counted later; these notes never become rows.
        val portalNotes = portal - portalInvoices.toSet()

        // Portal invoices left to claim, keyed by supplier + document number.
        val unclaimed = portalInvoices.groupBy { documentKey(it.supplierGstin, it.documentNumber) }
            .mapValues { (_, same) -> same.toMutableList() }

        val rows = mutableListOf<ReconciliationRow>()
        var atRisk = TaxAmounts.ZERO
        var notAvailable = TaxAmounts.ZERO

        for (book in books) {
            // removeFirstOrNull lets duplicate keys pair off in order: two book entries and one
            // portal invoice with the same key give one match and one MISSING_IN_PORTAL row.
            val match = unclaimed[documentKey(book.supplierGstin, book.documentNumber)]?.removeFirstOrNull()
            if (match == null) {
                // We booked it; the portal does not recognise it. Whatever
                // ITC we claimed on it is atRisk.
                atRisk += book.tax
                rows.add(missingInPortal(book))
            } else {
                // Recognised, but ITC may still be barred — and that is true
                // whatever the amounts say.
                if (!match.itcAvailable) notAvailable += match.tax
                rows.add(matched(book, match))
            }
        }

        // What the portal shows and the books do not.
        for (orphan in unclaimed.values.flatten()) {
            // An orphan adds to notAvailable but never to atRisk, since nothing was claimed on it
            // in the books.
            if (!orphan.itcAvailable) notAvailable += orphan.tax
            rows.add(missingInBooks(orphan))
        }

        // Only notes with itcAvailable are summed; barred notes change no total.
        val creditNotes = portalNotes
            .filter { it.documentType == Gstr2bDocumentType.CREDIT_NOTE && it.itcAvailable }
            .fold(TaxAmounts.ZERO) { sum, doc -> sum + doc.tax }
        val debitNotes = portalNotes
            .filter { it.documentType == Gstr2bDocumentType.DEBIT_NOTE && it.itcAvailable }
            .fold(TaxAmounts.ZERO) { sum, doc -> sum + doc.tax }

        // portalItc is available invoices plus debit notes minus credit notes; for example 10,000
        // + 500 − 1,200 gives 9,300.
        return ReconciliationResult(
            rows = rows.sortedWith(
                compareBy<ReconciliationRow> { it.status.ordinal }
                    .thenBy { it.supplierName }
                    .thenBy { it.documentNumber }
            ),
            bookItc = books.fold(TaxAmounts.ZERO) { s, b -> s + b.tax },
            portalItc = portalInvoices
                .filter { it.itcAvailable }
                .fold(TaxAmounts.ZERO) { s, d -> s + d.tax }
                .plus(debitNotes)
                .minus(creditNotes),
            itcAtRisk = atRisk,
            itcNotAvailable = notAvailable,
            portalCreditNotes = creditNotes,
            portalDebitNotes = debitNotes,
            counts = ReconciliationStatus.entries.associateWith { s -> rows.count { it.status == s } },
        )
    }

    /**
     * Both sides must build keys through this function, or equal documents written with different
     * case or spacing would fail to pair.
     */
    fun documentKey(gstin: String, documentNumber: String): String =
        "${gstin.uppercase().trim()}|${Gstr2bParser.normaliseNumber(documentNumber)}"

    private fun matched(book: BookPurchase, portal: Gstr2bDocument): ReconciliationRow {
        // Both the taxable value and the total tax must be within one rupee; for example 1000.00
        // against 1000.80 agrees, but 1000.00 against 1001.50 does not.
        val agree = abs(book.taxableValue - portal.taxableValue) <= TOLERANCE &&
            abs(book.tax.total - portal.tax.total) <= TOLERANCE
        return ReconciliationRow(
            status = when {
                // A barred credit outranks a value mismatch, so such a row shows ITC_NOT_AVAILABLE
                // even when the amounts differ.
                !portal.itcAvailable -> ReconciliationStatus.ITC_NOT_AVAILABLE
                !agree -> ReconciliationStatus.VALUE_MISMATCH
                else -> ReconciliationStatus.MATCHED
            },
            supplierName = portal.supplierName.ifBlank { book.supplierName },
            supplierGstin = book.supplierGstin,
            documentNumber = book.documentNumber,
            bookDate = book.documentDate,
            portalDate = portal.documentDate,
            bookTaxable = book.taxableValue,
            portalTaxable = portal.taxableValue,
            bookTax = book.tax,
            portalTax = portal.tax,
            note = if (!portal.itcAvailable) portal.itcUnavailableReason ?: "No reason given by the portal."
            else if ((book.documentDate != portal.documentDate && portal.documentDate != 0))
                "Dated differently on the two sides — check which is right." else null,
            invoiceId = book.invoiceId,
        )
    }

    private fun missingInPortal(book: BookPurchase): ReconciliationRow = ReconciliationRow(
        status = ReconciliationStatus.MISSING_IN_PORTAL,
        supplierName = book.supplierName,
        supplierGstin = book.supplierGstin,
        documentNumber = book.documentNumber,
        bookDate = book.documentDate,
        portalDate = null,
        bookTaxable = book.taxableValue,
        portalTaxable = null,
        bookTax = book.tax,
        portalTax = null,
        note = if (book.supplierGstin.isBlank())
            "This supplier has no GSTIN on file, so nothing in 2B could match it." else null,
        invoiceId = book.invoiceId,
    )

    private fun missingInBooks(doc: Gstr2bDocument): ReconciliationRow = ReconciliationRow(
        status = if (doc.itcAvailable) ReconciliationStatus.MISSING_IN_BOOKS
        else ReconciliationStatus.ITC_NOT_AVAILABLE,
        supplierName = doc.supplierName,
        supplierGstin = doc.supplierGstin,
        documentNumber = doc.documentNumber,
        bookDate = null,
        portalDate = doc.documentDate,
        bookTaxable = null,
        portalTaxable = doc.taxableValue,
        bookTax = null,
        portalTax = doc.tax,
        note = doc.itcUnavailableReason,
        invoiceId = null,
    )
}
