/*
 * Renders one row of the HSN summary: the invoke operator takes the aggregate at the given index
 * and lays out its code, tax rate, unit, counts and net amounts as nine cells in a row, then draws
 * a thin divider below.
 */
package com.brarivex.app.ui.gstsummary

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.brarivex.app.database.dao.HsnSummaryAggregate

/** Single HSN × tax-% row — nine columns, followed by a thin divider. */
class HsnSummaryRowContent(
    private val items: List<HsnSummaryAggregate>,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // The index must lie within 0 until items.size, or this list lookup throws.
        val row = items[index]
        Row(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 8.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            // The nine fractions passed to CellText add up to exactly 1.00
            // (0.14+0.08+0.08+0.10+0.10+0.12+0.12+0.12+0.14).
            CellText(row.hsnCode, 0.14f, FontWeight.Medium)
            // The rate is shown with one decimal place, so 18 appears as 18.0.
            CellText("%.1f".format(row.taxPercent), 0.08f, textAlign = TextAlign.End)
            CellText(row.baseUom.name, 0.08f)
            CellText("${row.invoiceCount}", 0.10f, textAlign = TextAlign.End)
            CellText("${row.totalQtyBase}", 0.10f, textAlign = TextAlign.End)
            // Amounts get two decimals and no digit grouping, so 1234.5 becomes ₹1234.50.
            CellText("₹" + "%.2f".format(row.netTaxable), 0.12f, textAlign = TextAlign.End)
            CellText("₹" + "%.2f".format(row.netCgst), 0.12f, textAlign = TextAlign.End)
            CellText("₹" + "%.2f".format(row.netSgst), 0.12f, textAlign = TextAlign.End)
            CellText(
                "₹" + "%.2f".format(row.netIgst),
                0.14f,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.End,
            )
        }
        HorizontalDivider(thickness = 0.5.dp)
    }
}
