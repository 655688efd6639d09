package com.brarivex.app.ui.reports

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** Column weights of the header row. */
private const val W_RANK      = 0.04f
/**
 * The nine weights sum to 1.00, so each is that column's share of the row width left after
 * padding; W_NAME gives the customer column 22%.
 */
private const val W_NAME      = 0.22f
private const val W_BILLS     = 0.06f
private const val W_NET       = 0.13f
private const val W_MARGIN    = 0.13f
private const val W_RETURNS   = 0.08f
private const val W_OUTSTAND  = 0.14f
private const val W_DAYS      = 0.10f
private const val W_LAST      = 0.10f

@Composable
private fun CustomerPerformanceHeader() {
    Row(
        modifier          = Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment     = Alignment.CenterVertically
    ) {
        // Call order sets column order; numeric columns align to the end.
        HeaderCell("#",              W_RANK,     TextAlign.Start)
        HeaderCell("Customer",       W_NAME,     TextAlign.Start)
        HeaderCell("Bills",          W_BILLS,    TextAlign.End)
        HeaderCell("Net sales",      W_NET,      TextAlign.End)
        HeaderCell("Margin",         W_MARGIN,   TextAlign.End)
        HeaderCell("Returns",        W_RETURNS,  TextAlign.End)
        HeaderCell("Outstanding now",W_OUTSTAND, TextAlign.End)
        HeaderCell("Days to pay",    W_DAYS,     TextAlign.End)
        HeaderCell("Last bought",    W_LAST,     TextAlign.End)
    }
}

@Composable
private fun RowScope.HeaderCell(text: String, weight: Float, align: TextAlign) {
    Text(
        text,
        modifier   = Modifier.weight(weight),
        style      = MaterialTheme.typography.labelMedium,
        fontWeight = FontWeight.SemiBold,
        textAlign  = align
    )
}
