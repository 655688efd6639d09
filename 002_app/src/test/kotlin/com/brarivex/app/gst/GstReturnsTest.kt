/*
 * Checks the GST builders against hand-made DAO rows. It covers GSTR-1 sheet layout and formatting
 * and the split of B2C bills into large and small. It also covers GSTR-3B netting of credit notes
 * and purchase returns. Every invoice row comes from one helper dated on a single fixed day, so
 * dates print as 07-May-2026.
 */
package com.brarivex.app.gst

import com.brarivex.app.contracts.enums.IndianState
import com.brarivex.app.database.dao.Gstr1DocRow
import com.brarivex.app.database.dao.Gstr1HsnRow
import com.brarivex.app.database.dao.Gstr1InvoiceRateRow
import java.time.LocalDateTime
import java.time.ZoneOffset
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertTrue

class GstReturnsTest {
    // Midday UTC stays on the same calendar day in the zones this runs in.
    private val day = LocalDateTime.of(2026, 5, 7, 12, 0).toInstant(ZoneOffset.UTC).toEpochMilli()

    /**
     * Taxable defaults to value / 1.18, e.g. 1180 gives 1000. Cess is fixed at 0.5, and the name
     * and GSTIN are the same on every row.
     */
    private fun row(
        number: String,
        value: Double,
        state: IndianState?,
        rate: Double = 18.0,
        taxable: Double = value / 1.18,
        original: String? = null,
    ) = Gstr1InvoiceRateRow(
        "id-$number", number, day, value, "Gupta Stores", "19ABCDE1234F1Z5", state, rate, taxable, 0.5, original, null,
    )

    @Test
    fun `GSTR-1 sheets follow the offline tool's layout`() {
        val b2b = Gstr1Builder.b2b(listOf(row("INV1", 1180.0, IndianState.DELHI, taxable = 1000.0)))
        assertEquals("b2b,sez,de", b2b.name)
        assertEquals(b2b.headers.size, b2b.rows.single().size)
        // Amounts print with two decimals and the rate with none. Place of supply prints as state
        // code and name, and reverse charge as N. The applicable-% and e-commerce cells are empty
        // strings.
        assertEquals(
            listOf("19ABCDE1234F1Z5", "Gupta Stores", "INV1", "07-May-2026", "1180.00", "07-Delhi", "N", "", "Regular B2B", "", "18", "1000.00", "0.50"),
            b2b.rows.single(),
        )

        // Notes without the invoice they correct are left out.
        val cdnr = Gstr1Builder.cdnr(listOf(row("CN1", 118.0, IndianState.WEST_BENGAL, original = "INV1"), row("CN2", 50.0, null)))
        assertEquals(listOf("CN1"), cdnr.rows.map { it[2] })
        assertEquals("C", cdnr.rows.single()[4])

        val hsn = Gstr1Builder.hsn(
            listOf(Gstr1HsnRow("3401", "Soap", "NOT_A_UOM", 12.5, 10.4, 112.5, 100.0, 0.0, 6.25, 6.25, 0.0)),
            "hsn(b2b)",
        )
        // The unknown UQC NOT_A_UOM prints as PCS-PIECES, and 10.4 is written as the whole number
        // 10. The 12.5 in the Rate column keeps its decimal.
        assertEquals(listOf("3401", "Soap", "PCS-PIECES", "10", "112.50", "12.5", "100.00", "0.00", "6.25", "6.25", "0.00"), hsn.rows.single())

        // One row lists the first and last numbers and a count of 9, with 0 cancelled.
        assertEquals(listOf(listOf("Invoices for outward supply", "INV1", "INV9", "9", "0")), Gstr1Builder.docs(Gstr1DocRow("INV1", "INV9", 9)).rows)
        // A period with no documents, meaning empty numbers and a count of 0, gives no row at all.
        assertTrue(Gstr1Builder.docs(Gstr1DocRow("", "", 0)).rows.isEmpty())
        // Five amendment sheets are returned, in this order.
        assertEquals(listOf("b2ba", "b2cla", "b2csa", "cdnra", "cdnura"), Gstr1Builder.amendmentSheets().map { it.name })
    }

    @Test
    fun `B2C-Large takes only inter-state bills above one lakh, the rest sum by state and rate`() {
        val home = IndianState.WEST_BENGAL
        // Home state is West Bengal. L1 is inter-state and above 1,00,000, so it goes to B2CL. S1
        // at exactly 100,000 and the intra-state S2 at 200,000 stay in B2CS.
        val (b2cl, b2cs) = Gstr1Builder.splitB2c(
            listOf(
                row("L1", 150_000.0, IndianState.BIHAR),
                row("S1", 100_000.0, IndianState.BIHAR, taxable = 90_000.0),
                row("S2", 200_000.0, home, taxable = 10.0),
                row("S3", 300.0, IndianState.BIHAR, taxable = 20.0),
                row("S4", 500.0, null, rate = 5.0, taxable = 30.0),
                row("S5", 500.0, home, rate = 5.0, taxable = 40.0),
            ),
            home,
        )
        assertEquals(listOf("L1"), b2cl.rows.map { it[0] })
        // Bihar at 18% sums S1's 90,000 and S3's 20 into 90,020, with L1 not included. Rows sort
        // by place of supply, then by rate.
        assertEquals(
            // A bill with no state sorts first, under an empty place of supply.
            listOf(listOf("", "5", "30.00"), listOf("10-Bihar", "18", "90020.00"), listOf("19-West Bengal", "5", "40.00"), listOf("19-West Bengal", "18", "10.00")),
            b2cs.rows.map { listOf(it[1], it[3], it[4]) },
        )
    }

    @Test
    fun `GSTR-3B nets credit notes off sales and purchase returns off ITC`() {
        // Outward taxable 1000 - 1200 = -200 and IGST 100 - 120 = -20. Nil-rated 300 - 100 = 200,
        // and ITC IGST 500 - 20 = 480.
        val ret = Gstr3bBuilder.build(
            Gstr3bInput(
                sales = Gstr3bAmount(1000.0, TaxAmounts(igst = 100.0, cgst = 50.0, sgst = 50.0)),
                salesCreditNotes = Gstr3bAmount(1200.0, TaxAmounts(igst = 120.0)),
                nilRatedSales = 300.0,
                nilRatedCreditNotes = 100.0,
                interStateUnregistered = listOf(Gstr3bPosTotals("10-Bihar", 500.0, 90.0)),
                interStateComposition = listOf(Gstr3bPosTotals("20-Jharkhand", 100.0, 18.0)),
                purchases = Gstr3bAmount(800.0, TaxAmounts(igst = 500.0, cgst = 10.0, sgst = 10.0)),
                purchaseReturns = Gstr3bAmount(100.0, TaxAmounts(igst = 20.0)),
            ),
        )
        val a = ret.outward.first { it.code == "3.1(a)" }
        assertEquals(-200.0, a.taxableValue)
        assertEquals(TaxAmounts(igst = -20.0, cgst = 50.0, sgst = 50.0), a.tax)
        assertEquals(200.0, ret.outward.first { it.code == "3.1(c)" }.taxableValue)
        assertEquals(listOf("10-Bihar", "20-Jharkhand"), ret.interState.map { it.placeOfSupply })
        assertEquals(TaxAmounts(igst = 480.0, cgst = 10.0, sgst = 10.0), ret.itc.first { it.code == "4(C)" }.tax)
        // 4(A)(5) is expected to carry the same netted 480 IGST as 4(C).
        assertEquals(ret.itc.first { it.code == "4(A)(5)" }.tax, ret.itc.first { it.code == "4(C)" }.tax)
        val igst = ret.payment.first { it.head == "Integrated Tax" }
        // For IGST the row holds liability -20 and ITC 480, and the last figure is -20 - 480 =
        // -500.
        assertEquals(Gstr3bPaymentRow("Integrated Tax", -20.0, 480.0, -500.0), igst)
        // The workings keep the credit notes exactly as given, not netted.
        assertEquals(Gstr3bAmount(1200.0, TaxAmounts(igst = 120.0)), ret.workings.creditNotes)
    }
}
