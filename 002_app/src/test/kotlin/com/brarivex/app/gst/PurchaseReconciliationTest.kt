/*
 * Tests that a portal GSTR-2B JSON statement is parsed into purchase documents, and that book
 * purchases are reconciled against those documents. The shared json fixture feeds both the parse
 * test and the first reconcile test. It holds one supplier with three invoices, the last of which
 * has no number and is dropped, plus one credit note and one debit note. The `book` helper builds
 * BookPurchase rows whose document value is taxable plus total tax, so each case varies only
 * number, GSTIN, date and figures. Reconcile results are checked by grouping rows by status and
 * reading the ITC totals.
 */
package com.brarivex.app.gst

import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFailsWith
import kotlin.test.assertTrue

class PurchaseReconciliationTest {
    /**
     * The fixture gives the invoice GSTIN in lowercase and quotes the second invoice's value as a
     * string. That invoice has only item-level figures, and the third invoice has no number, so
     * each parser fallback is exercised.
     */
    private val json = """
        {"chksum":"x","data":{"gstin":"19AAAAA0000A1Z5","rtnprd":"052026","gendt":"14-06-2026","docdata":{
          "b2b":[{"ctin":"19bbbbb1111b1z5","trdnm":"Ganguly Foods","supfildt":"11-06-2026","inv":[
            {"inum":"GF/001","dt":"05-05-2026","val":1180,"txval":1000,"cgst":90,"sgst":90,"itcavl":"Y"},
            {"inum":"GF/002","dt":"06-05-2026","val":"590","items":[{"txval":300,"igst":54},{"txval":200,"igst":36}],"itcavl":"N","rsn":"P"},
            {"dt":"07-05-2026","val":1}
          ]}],
          "cdnr":[{"ctin":"19BBBBB1111B1Z5","trdnm":"Ganguly Foods","nt":[
            {"nt_num":"CN-9","ntty":"C","nt_dt":"20-05-2026","txval":100,"cgst":9,"sgst":9,"itcavl":"Y"},
            {"nt_num":"DN-3","ntty":"D","nt_dt":"21-05-2026","txval":50,"igst":9,"itcavl":"Y"}
          ]}]
        }}}
    """

    @Test
    fun `a portal GSTR-2B file is read into its documents`() {
        val statement = Gstr2bParser.parse(json)
        assertEquals("19AAAAA0000A1Z5", statement.recipientGstin)
        assertEquals("052026", statement.returnPeriod)
        assertEquals("14-06-2026", statement.generatedOn)
        val docs = statement.documents
        // Only four documents come back: the invoice without a number is left out, and invoices
        // come before notes.
        assertEquals(listOf("GF/001", "GF/002", "CN-9", "DN-3"), docs.map { it.documentNumber })
        val first = docs[0]
        // The lowercase ctin comes back uppercased.
        assertEquals("19BBBBB1111B1Z5", first.supplierGstin)
        // The dd-MM-yyyy portal date becomes a yyyyMMdd integer, which is the form BookPurchase
        // dates use too.
        assertEquals(20260505, first.documentDate)
        assertEquals(TaxAmounts(cgst = 90.0, sgst = 90.0), first.tax)
        // Without document-level figures the items are summed; a quoted value still reads.
        assertEquals(500.0, docs[1].taxableValue)
        // The items' igst of 54 and 36 sum to 90, just as their taxable values of 300 and 200 sum
        // to 500.
        assertEquals(TaxAmounts(igst = 90.0), docs[1].tax)
        assertEquals(590.0, docs[1].documentValue)
        // An itcavl of "N" reads as false.
        assertEquals(false, docs[1].itcAvailable)
        // An ntty of "C" maps to a credit note and "D" to a debit note.
        assertEquals(listOf(Gstr2bDocumentType.CREDIT_NOTE, Gstr2bDocumentType.DEBIT_NOTE), docs.drop(2).map { it.documentType })
        assertEquals(20260520, docs[2].documentDate)
    }

    @Test
    fun `a file that is not a GSTR-2B is refused with a reason`() {
        // CSV text and a bare number both count as not JSON, because a top-level object is needed.
        assertTrue(assertFailsWith<Gstr2bParseException> { Gstr2bParser.parse("Invoice,Value\n1,2") }.message!!.contains("not JSON"))
        assertTrue(assertFailsWith<Gstr2bParseException> { Gstr2bParser.parse("42") }.message!!.contains("not JSON"))
        // A data object without docdata is refused as having no GSTR-2B data.
        assertTrue(assertFailsWith<Gstr2bParseException> { Gstr2bParser.parse("""{"data":{"b2b":[]}}""") }.message!!.contains("no GSTR-2B data"))
        assertTrue(assertFailsWith<Gstr2bParseException> { Gstr2bParser.parse("""{"docdata":null}""") }.message!!.contains("empty"))
    }

    /**
     * The GSTIN defaults to the portal supplier's, and the date to the portal invoice date of
     * GF/001.
     */
    private fun book(number: String, taxable: Double, tax: TaxAmounts, gstin: String = "19BBBBB1111B1Z5", date: Int = 20260505) =
        BookPurchase("b-$number", "Ganguly Foods (books)", gstin, number, date, taxable + tax.total, taxable, tax)

    @Test
    fun `purchases are matched to the portal and every difference gets its verdict`() {
        val portal = Gstr2bParser.parse(json).documents
        // Four book rows are reconciled. The first is GF/001 keyed loosely, half a rupee off and
        // dated a day early. The second is GF/002 under an untrimmed lowercase GSTIN. The third
        // repeats GF/001 exactly, and the fourth has a blank GSTIN.
        val result = PurchaseReconciler.reconcile(
            listOf(
                // Same bill keyed loosely: case and punctuation in the number do not matter.
                book("gf 001", 1000.5, TaxAmounts(cgst = 90.0, sgst = 90.5), date = 20260504),
                book("GF-002", 500.0, TaxAmounts(igst = 90.0), gstin = " 19bbbbb1111b1z5 "),
                book("GF/001", 1000.0, TaxAmounts(cgst = 90.0, sgst = 90.0)),
                book("OWN-1", 200.0, TaxAmounts(igst = 36.0), gstin = ""),
            ),
            portal,
        )
        val byStatus = result.rows.groupBy { it.status }
        val matched = byStatus.getValue(ReconciliationStatus.MATCHED).single()
        assertEquals("gf 001", matched.documentNumber)
        // The supplier name comes from the portal copy, not the "(books)" name on the book row.
        assertEquals("Ganguly Foods", matched.supplierName)
        assertTrue(matched.note!!.contains("Dated differently"))
        // GF/002 matches after the GSTIN is trimmed and uppercased, but the portal marks its ITC
        // unavailable, and the portal's rsn becomes the note.
        assertEquals("P", byStatus.getValue(ReconciliationStatus.ITC_NOT_AVAILABLE).single().note)
        // The second book row for GF/001 finds the portal copy already claimed.
        assertEquals(listOf("GF/001", "OWN-1"), byStatus.getValue(ReconciliationStatus.MISSING_IN_PORTAL).map { it.documentNumber })
        assertTrue(byStatus.getValue(ReconciliationStatus.MISSING_IN_PORTAL)[1].note!!.contains("no GSTIN"))
        // Both notes stay unclaimed by any book row, yet neither produces a MISSING_IN_BOOKS row.
        assertEquals(null, byStatus[ReconciliationStatus.MISSING_IN_BOOKS])
        // MISSING_IN_PORTAL rows are ordered ahead of the matched rows.
        assertEquals(ReconciliationStatus.MISSING_IN_PORTAL, result.rows.first().status)

        // The tax at risk is the sum over the two MISSING_IN_PORTAL rows: cgst 90 and sgst 90 from
        // the repeated GF/001, plus igst 36 from OWN-1.
        assertEquals(TaxAmounts(cgst = 90.0, sgst = 90.0, igst = 36.0), result.itcAtRisk)
        // This is the portal tax of GF/002, the one invoice with itcavl "N".
        assertEquals(TaxAmounts(igst = 90.0), result.itcNotAvailable)
        assertEquals(TaxAmounts(cgst = 9.0, sgst = 9.0), result.portalCreditNotes)
        // Available invoices plus debit notes less credit notes.
        assertEquals(TaxAmounts(igst = 9.0, cgst = 81.0, sgst = 81.0), result.portalItc)
        assertEquals(1, result.counts[ReconciliationStatus.MATCHED])
    }

    @Test
    fun `figures apart by more than a rupee disagree, and unclaimed portal bills are missing in the books`() {
        // A single portal invoice is built directly, with taxable value 1000 and igst 180.
        val doc = Gstr2bDocument("052026", "19BBBBB1111B1Z5", "Ganguly Foods", "GF/001", 20260505, Gstr2bDocumentType.INVOICE, 1180.0, 1000.0, TaxAmounts(igst = 180.0), true, null, null)
        // Igst 181.5 is 1.5 above the portal figure, beyond the one-rupee tolerance, so the row is
        // a value mismatch.
        val off = PurchaseReconciler.reconcile(listOf(book("GF/001", 1000.0, TaxAmounts(igst = 181.5))), listOf(doc))
        assertEquals(ReconciliationStatus.VALUE_MISMATCH, off.rows.single().status)
        // Both taxable value and igst are off by exactly 1.0, and the row still matches, so the
        // one-rupee limit is inclusive.
        val within = PurchaseReconciler.reconcile(listOf(book("GF/001", 1001.0, TaxAmounts(igst = 181.0))), listOf(doc))
        assertEquals(ReconciliationStatus.MATCHED, within.rows.single().status)
        // With no book rows, the unclaimed portal invoice is reported as missing in the books.
        val orphan = PurchaseReconciler.reconcile(emptyList(), listOf(doc))
        assertEquals(ReconciliationStatus.MISSING_IN_BOOKS, orphan.rows.single().status)
    }
}
