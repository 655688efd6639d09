/*
 * Shared Compose building blocks for register and report screens: panel weight and width
 * constants, a sortable column header, an invoice line-items table, summary rows and an invoice
 * detail panel with reprint and share actions. InvoiceDetailPanel stacks the title lines, then
 * InvoiceLineItemsTable, then SummaryRow totals, then ReprintShareButtons. The table sizes its
 * header cells by weight and hands the same weights to InvoiceLineItemContent to draw each row, so
 * the columns line up. None of these composables hold state: loading, sharing and reprinting flags
 * and all click callbacks come from the caller. The panel and table fill space with
 * Modifier.weight inside a Column, so they need a parent that gives them a bounded height.
 */
package com.brarivex.app.ui.common

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowDownward
import androidx.compose.material.icons.filled.ArrowUpward
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import com.brarivex.app.contracts.enums.InvoiceType
import com.brarivex.app.database.entity.InvoiceEntity

// ─── Column / panel weight constants ─────────────────────────────────────────

const val REGISTER_LIST_WEIGHT = 0.55f
/**
 * The two weights add up to 1.0, so a row using both gives the list 55% and the detail panel 45%
 * of its width; change them together to keep that split.
 */
const val REGISTER_DETAIL_WEIGHT = 0.45f

/** Width of a From / To date field in a report's filter row. */
val REPORT_DATE_FIELD_WIDTH = 160.dp

/** Width of a multi-select filter dropdown in a register's filter row. */
val FILTER_DROPDOWN_WIDTH = 220.dp

/** The outer column of a report screen: title row, filters, table and footer stacked. */
@Composable
fun ReportColumn(modifier: Modifier = Modifier, content: @Composable ColumnScope.() -> Unit) {
    // This is a plain Column with no added padding or spacing, so the caller's modifier alone
    // decides size and insets.
    Column(modifier = modifier, content = content)
}

// ─── Sortable header cell ────────────────────────────────────────────────────

/**
 * A table column header that shows a sort-direction arrow when the column
 * is active, and toggles via [onClick].
 */
@Composable
fun SortableHeaderCell(
    label: String,
    isActive: Boolean,
    direction: SortDirection,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    textAlign: TextAlign = TextAlign.Start,
) {
    // The whole row is clickable, so a tap on the label or the arrow runs onClick. Only
    // TextAlign.End right-aligns the row; any other value, Center included, falls back to Start.
    // textAlign is not passed on to the Text.
    Row(
        modifier = modifier.clickable(onClick = onClick),
        horizontalArrangement = if (textAlign == TextAlign.End) Arrangement.End else Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Text(
            text = label,
            fontWeight = FontWeight.SemiBold,
            color = if (isActive) MaterialTheme.colorScheme.primary
                    else MaterialTheme.colorScheme.onSurface,
            style = MaterialTheme.typography.labelMedium
        )
        // Only the active column gets an arrow, so inactive headers have no icon. DESC shows a
        // down arrow, and any other direction shows an up arrow.
        if (isActive) {
            Icon(
                imageVector = if (direction == SortDirection.DESC) Icons.Default.ArrowDownward
                              else Icons.Default.ArrowUpward,
                contentDescription = if (direction == SortDirection.DESC) "Descending" else "Ascending",
                modifier = Modifier.size(14.dp),
                tint = MaterialTheme.colorScheme.primary,
            )
        }
    }
}

// ─── Invoice line items table (shared by Sales / Purchase register panels) ───

@Composable
fun SummaryRow(label: String, amount: Double) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.Top,
    ) {
        Text(label, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        // String.format uses the default locale, so 1234.5 prints as "₹1234.50" with no grouping
        // separators, and the decimal mark follows the device locale.
        Text("₹%.2f".format(amount), style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
fun InvoiceLineItemsTable(
    lines: List<InvoiceLineItem>,
    isLoading: Boolean,
    /** When false, line rows omit the tax rate. */
    showTax: Boolean = true,
    modifier: Modifier = Modifier,
) {
    // Adapt column weights based on whether any line has a delivered label
    val showDelivered = lines.any { it.deliveredLabel != null }
    // Each set of weights adds up to 1.00. Without the Delivered column:
    // 0.25+0.18+0.13+0.15+0.12+0.17. With it: 0.21+0.15+0.12+0.14+0.13+0.10+0.15. Keep the sum at
    // 1.00 when changing any one of them, and keep these values in step with the header and row
    // cells that use them.
    val wItem = if (showDelivered) 0.21f else 0.25f
    val wBatch = if (showDelivered) 0.15f else 0.18f
    val wQty = if (showDelivered) 0.12f else 0.13f
    val wDelivered = 0.14f
    val wRate = if (showDelivered) 0.13f else 0.15f
    val wTax = if (showDelivered) 0.10f else 0.12f
    val wTotal = if (showDelivered) 0.15f else 0.17f
    Column(modifier = modifier) {
        // Header
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.5f))
                .padding(horizontal = 4.dp, vertical = 6.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top,
        ) {
            Text(
                "Item", Modifier.weight(wItem), fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelSmall
            )
            Text(
                "Batch", Modifier.weight(wBatch), fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.labelSmall
            )
            Text(
                "Qty", Modifier.weight(wQty), fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End, style = MaterialTheme.typography.labelSmall
            )
            if (showDelivered) {
                Text(
                    "Delivered", Modifier.weight(wDelivered), fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.End, style = MaterialTheme.typography.labelSmall
                )
            }
            Text(
                "Rate", Modifier.weight(wRate), fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End, style = MaterialTheme.typography.labelSmall
            )
            Text(
                "Tax%", Modifier.weight(wTax), fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End, style = MaterialTheme.typography.labelSmall
            )
            Text(
                "Total", Modifier.weight(wTotal), fontWeight = FontWeight.Bold,
                textAlign = TextAlign.End, style = MaterialTheme.typography.labelSmall
            )
        }
        HorizontalDivider()
        // While loading, a centred spinner takes the whole height below the header in place of the
        // list. weight(1f) only works because this Column is itself given a bounded height.
        if (isLoading) {
            Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator()
            }
        } else {
            LazyColumn(modifier = Modifier.weight(1f)) {
                // One row per line, drawn by InvoiceLineItemContent with the header's weights.
                val rowContent = InvoiceLineItemContent(
                    lines, wItem, wBatch, wQty, showDelivered, wDelivered, wRate, showTax, wTax, wTotal,
                )
                // Rows are keyed by position only, so an empty list leaves just the header.
                // rowContent is called with the lazy item scope as receiver and the row index.
                items(lines.size) { index -> rowContent.invoke(this, index) }
            }
        }
    }
}

/** Shared detail panel shell — header, line-items table, summary, reprint/share
 * action buttons.
 */
@Composable
fun InvoiceDetailPanel(
    invoice: InvoiceEntity,
    customerName: String,
    lines: List<InvoiceLineItem>,
    isLoading: Boolean,
    onReprint: () -> Unit,
    modifier: Modifier = Modifier,
    /** Document label shown in title and contentDescription (e.g. "Invoice", "Purchase Invoice"). */
    documentLabel: String = "Invoice",
    /** Label shown before the party name (e.g. "Customer", "Vendor"). */
    partyLabel: String? = "Customer",
    onShare: (() -> Unit)? = null,
    /** Disables the share button while sharing is in progress. */
    isSharing: Boolean = false,
) {
    // Padding is chained after the caller's modifier, so it insets the content inside whatever
    // size the caller set.
    Column(modifier = modifier.padding(16.dp)) {
        Text(
            "$documentLabel ${invoice.invoiceNumber}",
            fontWeight = FontWeight.Bold,
            style = MaterialTheme.typography.titleMedium
        )
        Spacer(Modifier.height(4.dp))
        // A null partyLabel drops the whole party line, and customerName is then not shown.
        if (partyLabel != null)
            Text("$partyLabel: $customerName", style = MaterialTheme.typography.bodyMedium)
        Text(
            "Date: ${RegisterDateUtils.formatDate(invoice.timestamp)}",
            style = MaterialTheme.typography.bodySmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant
        )
        Spacer(Modifier.height(16.dp))
        HorizontalDivider(); Spacer(Modifier.height(8.dp))
        // Hide tax details for sales memos
        val isTaxDocument = invoice.type != InvoiceType.SALES_MEMO
        // weight(1f) gives the table all the height left after the title and the fixed-height
        // summary and buttons. Its LazyColumn scrolls, so long invoices never push the totals or
        // buttons off the panel.
        InvoiceLineItemsTable(lines = lines, isLoading = isLoading, showTax = isTaxDocument, modifier = Modifier.weight(1f))
        HorizontalDivider(); Spacer(Modifier.height(8.dp))
        // Summary totals — taxable base, then CGST/SGST only (IGST suppressed when 0)
        SummaryRow("Taxable", invoice.subTotal)
        // Only count tax for tax-eligible documents
        if (isTaxDocument) {
            // CGST and SGST rows show even when they are 0.00.
            SummaryRow("CGST", invoice.totalCgst)
            SummaryRow("SGST", invoice.totalSgst)
            if (invoice.totalIgst > 0.0)
                SummaryRow("IGST", invoice.totalIgst)
        }
        // Cash discount is shown on all document types.
        if (invoice.cashDiscount > 0.0)
            // The amount is negated so a discount of 25 prints as "₹-25.00". A zero or negative
            // cashDiscount hides the row.
            SummaryRow("Cash Discount", -invoice.cashDiscount)
        Spacer(Modifier.height(4.dp))
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
            Text(
                "GRAND TOTAL",
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )
            // grandTotal is read from the invoice as stored. The panel does not add up the summary
            // rows above it.
            Text(
                "₹%.2f".format(invoice.grandTotal),
                fontWeight = FontWeight.Bold,
                style = MaterialTheme.typography.titleSmall
            )
        }

        Spacer(Modifier.height(16.dp))
        // isReprinting is not passed here, so it takes its default of false and the reprint button
        // stays enabled from this panel.
        ReprintShareButtons(documentLabel, onReprint, onShare, isSharing)
    }
}

@Composable
fun ReprintShareButtons(
    documentLabel: String,
    onReprint: () -> Unit,
    onShare: (() -> Unit)?,
    isSharing: Boolean,
    isReprinting: Boolean = false,
) {
    // Action buttons
    Row(
        Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Both buttons use weight(1f): with a share action each gets half the row minus the 8dp
        // gap, and without one the reprint button fills the row.
        Button(
            onClick = onReprint,
            modifier = Modifier
                .weight(1f)
                .height(48.dp)
                .semantics {
                    // Screen readers hear for example "Reprint Purchase Invoice", while the
                    // visible label stays the generic "REPRINT".
                    contentDescription = "Reprint $documentLabel"
                },
            enabled = !isReprinting,
            colors = ButtonDefaults.buttonColors(containerColor = MaterialTheme.colorScheme.tertiary),
        ) {
            Text("REPRINT")
        }
        // A null onShare hides the share button entirely, and isSharing then has no effect.
        if (onShare != null) {
            OutlinedButton(
                onClick = onShare,
                modifier = Modifier
                    .weight(1f)
                    .height(48.dp),
                enabled = !isSharing,
            ) {
                // The icon has no description because the button's text already names the action.
                Icon(Icons.Default.Share, contentDescription = null)
                Spacer(Modifier.width(8.dp))
                // One line with an ellipsis keeps the button height fixed on narrow widths when
                // the label switches between "WHATSAPP" and "SHARING…".
                Text(
                    text = if (isSharing) "SHARING…" else "WHATSAPP",
                    maxLines = 1,
                    softWrap = false,
                    overflow = TextOverflow.Ellipsis,
                )
            }
        }
    }
}
