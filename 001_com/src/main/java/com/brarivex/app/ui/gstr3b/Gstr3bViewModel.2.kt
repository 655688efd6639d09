package com.brarivex.app.ui.gstr3b

import com.brarivex.app.export.WorkbookSheet
import com.brarivex.app.gst.Gstr3bInterStateRow
import com.brarivex.app.gst.Gstr3bInwardRow
import com.brarivex.app.gst.Gstr3bPaymentRow
import com.brarivex.app.gst.Gstr3bReturn
import com.brarivex.app.gst.Gstr3bRow
import com.brarivex.app.gst.TaxAmounts
import com.brarivex.app.utils.toFixed

private const val TAX_HEADERS_PREFIX = "Integrated Tax"

/**
 * Returns four cells in the same order as the tax header columns (integrated, central, state/UT,
 * cess), each to two decimals. Reordering either list misaligns the columns.
 */
private fun TaxAmounts.cells(): List<String> =
    listOf(igst.toFixed(2), cgst.toFixed(2), sgst.toFixed(2), cess.toFixed(2))

/**
 * The GSTR-3B workbook, one sheet per return table. The caveats in
 * [Gstr3bReturn.caveats] travel in their own sheet.
 */
fun Gstr3bReturn.toSheets(): List<WorkbookSheet> {
    // Shared by sheets 3.1 and 4, whose rows end with cells(). Keep this order matching cells().
    val header = listOf("Integrated Tax", "Central Tax", "State/UT Tax", "Cess")

    // Sheet names follow the return's table numbers. In 3.1, outward rows come before ecommerce
    // rows, and a null taxable value becomes an empty cell rather than zero.
    return listOf(
        WorkbookSheet(
            name = "3.1",
            headers = listOf("", "Nature of Supplies", "Total Taxable value") + header,
            rows = (outward + ecommerce).map { row: Gstr3bRow ->
                listOf(row.code, row.label, row.taxableValue?.toFixed(2) ?: "") + row.tax.cells()
            },
        ),
        WorkbookSheet(
            name = "3.2",
            headers = listOf(
                "",
                "Place of Supply (State/UT)",
                "Total Taxable value",
                "Amount of Integrated Tax",
            ),
            rows = interState.map { it: Gstr3bInterStateRow ->
                listOf(it.supplyClass, it.placeOfSupply, it.taxableValue.toFixed(2), it.igst.toFixed(2))
            },
        ),
        WorkbookSheet(
            name = "4",
            headers = listOf("", "Details") + header,
            rows = itc.map { it: Gstr3bRow -> listOf(it.code, it.label) + it.tax.cells() },
        ),
        WorkbookSheet(
            name = "5",
            headers = listOf("Nature of supplies", "Inter-State supplies", "Intra-State supplies"),
            rows = inward.map { it: Gstr3bInwardRow ->
                listOf(it.label, it.interState.toFixed(2), it.intraState.toFixed(2))
            },
        ),
        WorkbookSheet(
            name = "6.1",
            headers = listOf("Description", "Tax payable", "ITC available", "Difference"),
            rows = payment.map { it: Gstr3bPaymentRow ->
                listOf(
                    it.head,
                    it.taxPayable.toFixed(2),
                    it.itcAvailable.toFixed(2),
                    it.netDifference.toFixed(2),
                )
            },
        ),
        WorkbookSheet(
            name = "Read this first",
            headers = listOf("What this worksheet does not cover"),
            rows = caveats.map { listOf(it) },
        ),
    )
}
