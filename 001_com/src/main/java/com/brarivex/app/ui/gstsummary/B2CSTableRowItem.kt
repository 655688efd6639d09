/*
 * Renders one row of a B2CS tax summary table inside a lazy list. It reads the aggregate at the
 * given index and shows its tax rate and its net taxable, CGST, SGST and IGST amounts as
 * right-aligned cells, followed by a thin divider.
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
import com.brarivex.app.database.dao.B2CSAggregate

class B2CSTableRowItem(
    private val items: List<B2CSAggregate>
) {
    @Composable
    fun invoke(itemScope: LazyItemScope, index: Int) {
        // The index must lie within the bounds of items, or this lookup throws.
        val row = items[index]

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 8.dp, vertical = 10.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            // The five cell weights add up to 1.0 (0.25+0.25+0.17+0.17+0.16). For example, a
            // taxPercent of 18.0 shows as "18.0%" and a netTaxable of 1234.5 shows as "₹1234.50".
            CellText(String.format("%.1f", row.taxPercent) + "%", 0.25f, FontWeight.Medium, TextAlign.End)
            CellText("₹" + String.format("%.2f", row.netTaxable), 0.25f, textAlign = TextAlign.End)
            CellText("₹" + String.format("%.2f", row.netCgst), 0.17f, textAlign = TextAlign.End)
            CellText("₹" + String.format("%.2f", row.netSgst), 0.17f, textAlign = TextAlign.End)
            CellText("₹" + String.format("%.2f", row.netIgst), 0.16f, FontWeight.SemiBold, TextAlign.End)
        }
        HorizontalDivider(thickness = 0.5.dp)
    }
}
