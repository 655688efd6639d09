/*
 * Draws one row of the B2B invoice table for a given index. It reads the row from the shared list
 * and lays out nine cells: date, invoice number, document label, party, GSTIN and four money
 * amounts. A thin divider follows, separating it from the next row. The index must be within the
 * list.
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
import com.brarivex.app.database.dao.B2BInvoiceRow
import com.brarivex.app.ui.common.RegisterDateUtils

internal class B2BTableItemContent(
    private val items: MutableList<B2BInvoiceRow>,
) : @Composable (LazyItemScope, @ParameterName(name = "index") Int) -> Unit {
    @Composable
    override fun invoke(lazyItemScope: LazyItemScope, index: Int) {
        // An index past the end throws IndexOutOfBoundsException.
        val r: B2BInvoiceRow = items[index]
        // The cells sit side by side at the top of the row, so a cell that wraps does not shift
        // the others vertically.
        Row(Modifier.fillMaxWidth().padding(horizontal =
                    8.dp, vertical = 10.dp), horizontalArrangement =
                Arrangement.Start, verticalAlignment = Alignment.Top) {
            // Each number after the text is that cell's width share, ranging from 0.1 for the date
            // to 0.18 for the party name.
            CellText(RegisterDateUtils.formatDate(r.timestamp), 0.1f)
            CellText(r.invoiceNumber, 0.13f, FontWeight.Medium)
            CellText(gstDocLabel(r.type), 0.11f)
            CellText(r.partyName, 0.18f)
            CellText(r.gstin, 0.14f)
            // Amounts use two decimals in the default locale, so a taxable value of 1234.5 shows
            // as "₹1234.50". They are right-aligned so their digits line up.
            CellText("₹${"%.2f".format(r.taxable)}", 0.11f, textAlign = TextAlign.End)
            CellText("₹${"%.2f".format(r.cgst)}", 0.11f, textAlign = TextAlign.End)
            CellText("₹${"%.2f".format(r.sgst)}", 0.11f, textAlign = TextAlign.End)
            // IGST is the only amount set in semi-bold.
            CellText("₹${"%.2f".format(r.igst)}", 0.11f, FontWeight.SemiBold, TextAlign.End)
        }
        HorizontalDivider(thickness = 0.5.dp)
    }
}
