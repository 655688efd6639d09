/*
 * Renders a dialog that changes how one received amount is split across a party's open bills,
 * without changing the amount itself. It reads everything it shows from RepointUiState, and hands
 * every user action back through callbacks: toggles and amount edits are keyed by the bill's
 * invoiceId. While the state reports isSaving, dismissal, cancel, the spread button, checkboxes
 * and amount fields are all blocked. Each bill row's columns are laid out to line up with a header
 * row above them, and summary lines for the allocated and on-account totals sit below.
 */
package com.brarivex.app.ui.collectionregister

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Checkbox
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.RegisterDateUtils
import com.brarivex.app.ui.voucher.formatMoney

/**
 * Dialog that re-splits ONE receipt's allocation across the party's open
 * bills — a correction of allocation only, never of the receipt amount.
 */
@Composable
fun RepointDialog(
    state: RepointUiState,
    onToggleBill: (String) -> Unit,
    onAmountChange: (String, String) -> Unit,
    onSpreadOldestFirst: () -> Unit,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) {
    val rows = state.rows
    AlertDialog(
        onDismissRequest = { if (!state.isSaving) onDismiss() },
        confirmButton = {
            TextButton(onClick = onConfirm, enabled = state.canSave) {
                // The confirm button's enabled state comes only from canSave; the label switches
                // to show progress while isSaving is true.
                Text(if (state.isSaving) "Saving…" else "Save Split")
            }
        },
        dismissButton = {
            TextButton(onClick = onDismiss, enabled = !state.isSaving) { Text("Cancel") }
        },
        title = { Text("Re-point Receipt") },
        text = {
            Column {
                Text(
                    "₹${formatMoney(state.receiptAmount)} received from ${state.partyName}. " +
                        "Choose which bills it settles — the amount itself does not change.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
                Spacer(Modifier.height(12.dp))
                // With no open bills, only this message is shown. The spread button, the table and
                // both summary lines are all skipped, but any error below is still displayed.
                if (rows.isEmpty()) {
                    Text(
                        "This customer has no open bills for this receipt to settle.",
                        style = MaterialTheme.typography.bodyMedium,
                    )
                } else {
                    // Always shown (not gated on a conflict); only its enabled
                    // state depends on whether a spread is possible.
                    Row(
                        Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top,
                    ) {
                        // The button is always laid out, but it can be tapped only when no save is
                        // running and the state says a spread is possible.
                        TextButton(
                            onClick = onSpreadOldestFirst,
                            enabled = !state.isSaving && state.canSpreadOldestFirst,
                        ) { Text("Spread oldest-first") }
                    }

                    RepointHeader()
                    HorizontalDivider()
                    // Caps the list at 320dp so that a party with many bills scrolls inside the
                    // dialog instead of pushing the buttons off screen.
                    LazyColumn(modifier = Modifier.heightIn(max = 320.dp)) {
                        // Keying by invoiceId keeps each row's composition tied to its bill if the
                        // list changes. Compose rejects duplicate keys, so invoiceIds must be
                        // unique within rows.
                        items(rows, key = { it.bill.invoiceId }) { row ->
                            RepointRow(
                                row = row,
                                enabled = !state.isSaving,
                                onToggle = { onToggleBill(row.bill.invoiceId) },
                                onAmountChange = { onAmountChange(row.bill.invoiceId, it) },
                            )
                        }
                    }

                    Spacer(Modifier.height(8.dp))
                    SummaryRow("Allocated", state.allocatedTotal)
                    // A tolerance of 0.005 hides floating-point leftovers. For example, 0.004
                    // shows no On account line, while 0.01 shows one.
                    if (state.advanceAmount > 0.005) {
                        SummaryRow("On account", state.advanceAmount)
                    }
                }

                // The error is shown whether or not there are rows, so a save failure is visible
                // even in the empty case.
                state.error?.let { e ->
                    Spacer(Modifier.height(8.dp))
                    Text(
                        e,
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.bodySmall,
                    )
                }
            }
        },
    )
}

@Composable
private fun RepointHeader() {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 6.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Spacer(Modifier.width(40.dp)) // checkbox column
        HeaderCell("Bill", Modifier.weight(1.6f))
        HeaderCell("Date", Modifier.weight(1.0f))
        HeaderCell("Can take", Modifier.weight(1.0f), TextAlign.End)
        // This 16dp gap and the 110dp Settles width must match the spacer and text-field width in
        // RepointRow, or the headers will drift out of line with the values.
        Spacer(Modifier.width(16.dp))
        HeaderCell("Settles", Modifier.width(110.dp), TextAlign.End)
    }
}

/**
 * Numeric columns pass TextAlign.End so their headings sit over right-aligned amounts; other
 * headings default to start alignment.
 */
@Composable
private fun HeaderCell(text: String, modifier: Modifier = Modifier, align: TextAlign = TextAlign.Start) {
    Text(
        text,
        modifier = modifier,
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontWeight = FontWeight.SemiBold,
        textAlign = align,
    )
}

// Column widths and weights mirror RepointHeader.
@Composable
internal fun RepointRow(
    row: RepointBillRow,
    enabled: Boolean,
    onToggle: () -> Unit,
    onAmountChange: (String) -> Unit,
) {
    Row(
        Modifier.fillMaxWidth().padding(vertical = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The new checked value is discarded. Only the invoiceId is reported, so the state holder
        // decides the row's new selection.
        Checkbox(checked = row.selected, onCheckedChange = { onToggle() }, enabled = enabled)
        Column(Modifier.weight(1.6f)) {
            Text(row.bill.invoiceNumber, style = MaterialTheme.typography.bodySmall)
            // The optional second line appears only when currentLabel is non-null; otherwise the
            // bill number stands alone.
            row.currentLabel?.let {
                Text(
                    it,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.labelSmall,
                )
            }
        }
        Text(
            RegisterDateUtils.formatDate(row.bill.date),
            Modifier.weight(1.0f),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        // Headroom is displayed as the most this bill can take. The amount field below turns red
        // when its entry exceeds it.
        Text(
            "₹${formatMoney(row.headroom)}",
            Modifier.weight(1.0f),
            textAlign = TextAlign.End,
            style = MaterialTheme.typography.bodySmall,
        )
        Spacer(Modifier.width(16.dp))
        // The field is editable only for a selected row when no save is running. The raw text is
        // passed up unparsed, so the state owner must handle blank or invalid input.
        DistroTextField(
            value = row.amountText,
            onValueChange = onAmountChange,
            modifier = Modifier.width(110.dp),
            enabled = enabled && row.selected,
            textStyle = MaterialTheme.typography.bodySmall.copy(textAlign = TextAlign.End),
            isError = row.exceedsHeadroom,
            singleLine = true,
        )
    }
}

@Composable
private fun SummaryRow(label: String, amount: Double) {
    // SpaceBetween pushes the label to the left edge and the amount to the right edge of the
    // dialog's width.
    Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
        Text(
            label,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        Text(
            "₹${formatMoney(amount)}",
            fontWeight = FontWeight.SemiBold,
            style = MaterialTheme.typography.bodySmall,
        )
    }
}
