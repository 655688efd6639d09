/*
 * Turns GSTR-1 query rows into Gstr1Sheet values: a sheet name, a header list and rows of
 * preformatted cell strings, with one function per sheet. Numbers pass through money or rate, and
 * dates pass through formatDate, so all sheets share one text format. The functions keep no state
 * and can be called in any order. The caller gathers the sheets, including the header-only
 * amendment copies and the single exemp row, which carries the nil-rated value with the other
 * amounts as "0".
 */
package com.brarivex.app.gst

import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.contracts.enums.Uom
import com.brarivex.app.database.dao.Gstr1DocRow
import com.brarivex.app.database.dao.Gstr1HsnRow
import com.brarivex.app.database.dao.Gstr1InvoiceRateRow
import com.brarivex.app.utils.toFixed
import java.time.Instant
import java.time.ZoneId
import kotlin.comparisons.compareBy

/**
 * Builds the sheets of the offline GSTR-1 workbook, including the B2C-Large / B2C-Small
 * split and empty amendment sheets.
 */
object Gstr1Builder {

    /** ₹1,00,000: the B2C-Large inter-state threshold. */
    const val B2CL_THRESHOLD = 100_000.0

    /**
     * Amounts always carry two decimals, so whole rupee values keep their paise digits.
     */
    private fun money(v: Double): String = v.toFixed(2)
    /**
     * Trailing zeros go first, then a bare point. A two-decimal "18.00" becomes "18", "12.50"
     * becomes "12.5" and "0.00" becomes "0".
     */
    private fun rate(v: Double): String = v.toFixed(2).trimEnd('0').trimEnd('.')

    /** "dd-MMM-yyyy" in the system time zone. */
    fun formatDate(millis: Long): String {
        // The device's zone sets the calendar day, so an instant near midnight can fall on
        // different dates in different zones.
        val d = Instant.ofEpochMilli(millis).atZone(ZoneId.systemDefault()).toLocalDate()
        // Month names come from this fixed list rather than the locale, so the text is the same on
        // every device.
        val mon = listOf("Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec")
        // monthValue runs from 1 to 12, hence the minus one. Day 5 of March gives "05-Mar-"
        // followed by the year.
        return "${d.dayOfMonth.toString().padStart(2, '0')}-${mon[d.monthValue - 1]}-${d.year}"
    }

    /**
     * A row with no state gets an empty place-of-supply cell instead of failing.
     */
    private fun place(state: IndianState?): String = state?.placeOfSupply().orEmpty()

    /** The offline tool's place-of-supply form: two-digit state code, dash, name ("07-Delhi"). */
    private fun IndianState.placeOfSupply(): String = "${code.toString().padStart(2, '0')}-$displayName"

    // ---------------------------------------------------------------------
    // B2B (registered)
    // ---------------------------------------------------------------------

    fun b2b(rows: List<Gstr1InvoiceRateRow>): Gstr1Sheet {
        val cols = Gstr1Headers.B2B
        // Each input row gives one output row, in input order, with no grouping or removal of
        // duplicates.
        val data = rows.map {
            listOf(
                it.gstin, it.partyName, it.invoiceNumber, formatDate(it.timestamp),
                money(it.invoiceValue), place(it.state), Gstr1Constants.REVERSE_CHARGE,
                Gstr1Constants.APPLICABLE_PERCENT, Gstr1Constants.INVOICE_TYPE,
                Gstr1Constants.ECOMMERCE_GSTIN, rate(it.rate), money(it.taxableValue),
                money(it.cessAmount),
            )
        }
        return Gstr1Sheet("b2b,sez,de", cols, data)
    }

    // ---------------------------------------------------------------------
    // B2C-Large (>₹1L inter-state) + B2C-Small (everything else)
    // ---------------------------------------------------------------------

    /** A B2C row qualifies as B2C-Large when inter-state (known POS != home) and
     *  the invoice total strictly exceeds ₹1L. */
    fun splitB2c(rows: List<Gstr1InvoiceRateRow>, homeState: IndianState?): Pair<Gstr1Sheet, Gstr1Sheet> {
        // If either state is unknown, the row goes to small. A total exactly at the threshold also
        // stays small: a 100,000.00 inter-state invoice is B2C-Small, while 100,000.01 is
        // B2C-Large. The test uses the invoice total, not the row's taxable value.
        val (large, small) = rows.partition {
            it.state != null && homeState != null && it.state != homeState && it.invoiceValue > B2CL_THRESHOLD
        }
        // b2cl: one line per invoice-rate row.
        val b2cl = Gstr1Sheet(
            "b2cl", Gstr1Headers.B2CL,
            large.map {
                // Large rows are not merged, and blank strings fill the columns that have no
                // source value.
                listOf(
                    it.invoiceNumber, formatDate(it.timestamp), money(it.invoiceValue), place(it.state),
                    "", rate(it.rate), money(it.taxableValue), money(it.cessAmount), "",
                )
            },
        )
        // b2cs: aggregate by (place, rate), sorted by state code then rate.
        val b2cs = Gstr1Sheet(
            "b2cs", Gstr1Headers.B2CS,
            small.groupBy { it.state to it.rate }
                .toSortedMap(compareBy({ it.first?.code ?: 0 }, { it.second }))
                .map { (key, group) ->
                    listOf(
                        Gstr1Constants.B2CS_TYPE, place(key.first), "", rate(key.second),
                        money(group.sumOf { it.taxableValue }), money(group.sumOf { it.cessAmount }), "",
                    )
                },
        )
        // The pair is ordered (large, small). In the small sheet, stateless rows sort first
        // because their code counts as 0. Two Delhi rows at 18% with taxable 100 and 50 merge into
        // a single row of 150.00.
        return b2cl to b2cs
    }

    // ---------------------------------------------------------------------
    // CDNR / CDNUR - only rows linked to an original invoice
    // ---------------------------------------------------------------------

    fun cdnr(rows: List<Gstr1InvoiceRateRow>): Gstr1Sheet {
        // Rows without an original invoice number are dropped; that number only filters and is not
        // written out. Every row is recorded as a credit note.
        val data = rows.filter { it.originalInvoiceNumber != null }.map {
            listOf(
                it.gstin, it.partyName, it.invoiceNumber, formatDate(it.timestamp),
                Gstr1Constants.NOTE_TYPE_CREDIT, place(it.state), Gstr1Constants.REVERSE_CHARGE,
                Gstr1Constants.NOTE_SUPPLY_TYPE, money(it.invoiceValue), "",
                rate(it.rate), money(it.taxableValue), money(it.cessAmount),
            )
        }
        return Gstr1Sheet("cdnr", Gstr1Headers.CDNR, data)
    }

    fun cdnur(rows: List<Gstr1InvoiceRateRow>): Gstr1Sheet {
        // Uses the same filter as cdnr, types every row as B2CS and applies no value threshold.
        val data = rows.filter { it.originalInvoiceNumber != null }.map {
            listOf(
                Gstr1Constants.CDNUR_TYPE_B2CS, it.invoiceNumber, formatDate(it.timestamp),
                Gstr1Constants.NOTE_TYPE_CREDIT, place(it.state), money(it.invoiceValue), "",
                rate(it.rate), money(it.taxableValue), money(it.cessAmount),
            )
        }
        return Gstr1Sheet("cdnur", Gstr1Headers.CDNUR, data)
    }

    // ---------------------------------------------------------------------
    // HSN summary - unknown units fall back to PCS
    // ---------------------------------------------------------------------

    fun hsn(rows: List<Gstr1HsnRow>, sheetName: String): Gstr1Sheet {
        val data = rows.map {
            // valueOf throws for any name outside Uom, including a case mismatch, and runCatching
            // then substitutes the PCS unit code.
            val uqc = runCatching { Uom.valueOf(it.baseUom).uqc }.getOrDefault(Uom.PCS.uqc)
            listOf(
                it.hsnCode, it.description, uqc, it.totalQuantity.toFixed(0),
                money(it.totalValue), rate(it.rate), money(it.taxableValue),
                money(it.igst), money(it.cgst), money(it.sgst), money(it.cessAmount),
            )
        }
        return Gstr1Sheet(sheetName, Gstr1Headers.HSN, data)
    }

    // ---------------------------------------------------------------------
    // docs - one row (omitted when empty)
    // ---------------------------------------------------------------------

    fun docs(row: Gstr1DocRow?): Gstr1Sheet {
        // A missing row or a zero count yields a header-only sheet. Otherwise one row gives the
        // number range with "0" cancelled.
        val data = if (row == null || row.count == 0) emptyList()
        else listOf(
            listOf(
                Gstr1Constants.DOC_NATURE_INVOICE, row.firstNumber, row.lastNumber,
                row.count.toString(), "0",
            ),
        )
        return Gstr1Sheet("docs", Gstr1Headers.DOCS, data)
    }

    // ---------------------------------------------------------------------
    // exemp - single aggregate row
    // ---------------------------------------------------------------------

    fun exemp(nilRatedValue: Double): Gstr1Sheet =
        Gstr1Sheet(
            "exemp", Gstr1Headers.EXEMP,
            listOf(listOf("Intra-State supplies to registered persons", "0", money(nilRatedValue), "0")),
        )

    // ---------------------------------------------------------------------
    // Amendment-format sheets - headers only, no data rows
    // ---------------------------------------------------------------------

    fun amendmentSheets(): List<Gstr1Sheet> = listOf(
        Gstr1Sheet("b2ba", Gstr1Headers.B2B, emptyList()),
        Gstr1Sheet("b2cla", Gstr1Headers.B2CL, emptyList()),
        Gstr1Sheet("b2csa", Gstr1Headers.B2CS, emptyList()),
        Gstr1Sheet("cdnra", Gstr1Headers.CDNR, emptyList()),
        Gstr1Sheet("cdnura", Gstr1Headers.CDNUR, emptyList()),
    )
}
