/*
 * Shows the unsettled customer bills as a thin view over OutstandingBillsViewModel: it reads one
 * OutstandingBillsUiState and sends search, sort and settle input back as OutstandingBillsAction
 * values through onEvent. The only state it holds itself is UI-local: the snackbar host and the
 * reason dropdown's open flag. One-off messages come on a separate effects flow and appear as
 * snackbars. The header band, each BillRow and the trailing settle slot all use the same weight
 * constants, so they line up column for column. The settle dialog appears whenever
 * state.settleTarget is set and reads its amount, reason, note, error and busy flag from that same
 * state.
 */
package com.brarivex.app.ui.outstandingbills

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.contracts.enums.WriteOffReason
import com.brarivex.app.ui.common.DistroTextField
import com.brarivex.app.ui.common.EnumDropdownSelector
import com.brarivex.app.ui.common.RegisterDateUtils
import org.koin.compose.viewmodel.koinViewModel

/**
 * Outstanding customer bills: lists the remainder still owed on each unsettled
 * customer bill, with search, sort chips, a totals footer and a per-bill settle
 * (write-off) dialog.
 */
@Composable
fun OutstandingBillsScreen(viewModel: OutstandingBillsViewModel = koinViewModel()) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes with the latest state, so the table never renders a stale snapshot after returning
    // to the screen.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, so the collector starts once when the screen enters composition and is
    // cancelled when it leaves. showSnackbar suspends until the snackbar goes away, so later
    // effects queue behind the one being shown.
    LaunchedEffect(Unit) {
        viewModel.effects.collect { effect ->
            when (effect) {
                is OutstandingBillsEffect.ShowSnackbar -> snackbarHostState.showSnackbar(effect.message)
            }
        }
    }

    // The Scaffold hosts the snackbar; its content padding is applied before the screen's own
    // 16dp.
    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Column(Modifier.fillMaxSize().padding(padding).padding(16.dp)) {
            // Search + sort chips.
            Row(
                Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                // This is a controlled field: each keystroke becomes UpdateSearch, and the text
                // only changes once the view model echoes it back in state.searchQuery.
                DistroTextField(
                    value = state.searchQuery,
                    onValueChange = { viewModel.onEvent(OutstandingBillsAction.UpdateSearch(it)) },
                    modifier = Modifier.weight(1f),
                    label = { Text("Search") },
                    singleLine = true,
                )
                // One chip per OutstandingSort entry, in declaration order. Only the chip equal to
                // state.sort shows as selected, so exactly one is highlighted.
                OutstandingSort.entries.forEach { sort ->
                    FilterChip(
                        selected = state.sort == sort,
                        onClick = { viewModel.onEvent(OutstandingBillsAction.SelectSort(sort)) },
                        label = { Text(sort.label) },
                    )
                }
            }
            Spacer(Modifier.height(12.dp))

            // Column headers on a tonal band.
            Row(
                Modifier
                    .fillMaxWidth()
                    .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f))
                    .padding(horizontal = 8.dp, vertical = 10.dp),
            ) {
                // Header labels use the same W_ weights as the cells in BillRow, so each label
                // sits over its column.
                HeaderText("Customer", W_CUSTOMER)
                HeaderText("Bill No.", W_BILL)
                HeaderText("Date", W_DATE)
                // The numeric headers are end-aligned to match the end-aligned amounts and ages
                // below them.
                HeaderText("Age", W_AGE, TextAlign.End)
                HeaderText("Bill", W_TOTAL, TextAlign.End)
                HeaderText("Settled", W_SETTLED, TextAlign.End)
                HeaderText("Outstanding", W_OUTSTANDING, TextAlign.End)
                // This blank 0.12 weight pairs with the settle button box in BillRow, so both rows
                // total 1.12 and the seven data columns keep the same widths.
                Spacer(Modifier.weight(0.12f))
            }
            HorizontalDivider()

            // weight(1f) gives the list all the height left over, which keeps the Footer pinned at
            // the bottom of the Column however many rows there are.
            Box(
                Modifier.weight(1f),
            ) {
                // Loading takes priority, so no empty message flashes before the first data
                // arrives.
                when {
                    state.isLoading -> Text(
                        text = "Loading…",
                        modifier = Modifier.padding(16.dp),
                        style = MaterialTheme.typography.bodyMedium,
                    )
                    // Both empty cases land here. If rows is empty, nothing is owed at all; if
                    // rows has entries but visibleRows is empty, the search filtered everything
                    // out.
                    state.visibleRows.isEmpty() -> Text(
                        text = if (state.rows.isEmpty()) {
                            "No unsettled bills — every customer bill is fully paid, credited or written off."
                        } else {
                            "No bills match this search."
                        },
                        modifier = Modifier.padding(16.dp),
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                    else -> LazyColumn {
                        // invoiceId is the item key, so row identity survives re-sorting.
                        // LazyColumn rejects duplicate keys, so visibleRows must not repeat an
                        // invoiceId.
                        items(state.visibleRows, key = { it.bill.invoiceId }) { row ->
                            BillRow(row, onSettle = {
                                viewModel.onEvent(OutstandingBillsAction.StartSettle(row))
                            })
                            HorizontalDivider()
                        }
                    }
                }
            }

            // The Footer gets the whole state and counts visibleRows, so its bill count follows
            // the current search.
            Footer(state)
        }
    }

    // The dialog is shown for exactly as long as settleTarget is non-null. Closing it therefore
    // depends on the view model clearing that field.
    state.settleTarget?.let { target ->
        SettleDialog(
            state = state,
            target = target,
            onEvent = viewModel::onEvent,
        )
    }
}

/** One bill row: aging highlight + the per-row settle action. */
@Composable
private fun BillRow(row: OutstandingBillRow, onSettle: () -> Unit) {
    // The cells follow the header's column order; the settle slot last takes the 0.12 weight.
    Row(
        Modifier
            .fillMaxWidth()
            .padding(horizontal = 8.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        CellText(row.partyName, W_CUSTOMER)
        CellText(row.bill.invoiceNumber, W_BILL)
        CellText(RegisterDateUtils.formatDate(row.bill.date), W_DATE)
        // Age is drawn inline rather than through CellText so it can turn red. Anything over 60 is
        // highlighted: 61d shows in the error colour, 60d does not.
        Text(
            text = "${row.ageDays}d",
            modifier = Modifier.weight(W_AGE).padding(end = 4.dp),
            style = MaterialTheme.typography.bodySmall,
            color = if (row.ageDays > 60) MaterialTheme.colorScheme.error
                    else MaterialTheme.colorScheme.onSurface,
            textAlign = TextAlign.End,
            maxLines = 1,
        )
        // Money cells are formatted to two decimals with the rupee sign, e.g. 1234.5 shows as
        // ₹1234.50.
        CellText("₹%.2f".format(row.bill.gross), W_TOTAL, textAlign = TextAlign.End)
        CellText("₹%.2f".format(row.settled), W_SETTLED, textAlign = TextAlign.End)
        // The outstanding amount is the only semibold cell, so it stands out from Bill and
        // Settled.
        CellText(
            "₹%.2f".format(row.outstanding),
            W_OUTSTANDING,
            fontWeight = FontWeight.SemiBold,
            textAlign = TextAlign.End,
        )
        // The button is end-aligned within the trailing slot; tapping it sends StartSettle for
        // this row via onSettle.
        Box(Modifier.weight(0.12f), contentAlignment = Alignment.CenterEnd) {
            TextButton(onClick = onSettle) { Text("Settle") }
        }
    }
}

/** Footer band: bill and customer counts, the total outstanding and how a settle is booked. */
@Composable
private fun ColumnScope.Footer(state: OutstandingBillsUiState) {
    // The footer uses the same tinted band and padding as the header row.
    Column(
        Modifier
            .fillMaxWidth()
            .background(MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f))
            .padding(horizontal = 8.dp, vertical = 10.dp),
    ) {
        // format applies only to the last literal, so names in the other parts are never read as a
        // format string. Plurals depend on the count: 1 gives "1 bill across 1 customer", and 3
        // bills from 2 customers give "3 bills across 2 customers".
        Text(
            text = "${state.visibleRows.size} bill${if (state.visibleRows.size == 1) "" else "s"} " +
                "across ${state.customerCount} customer${if (state.customerCount == 1) "" else "s"} " +
                "— ₹%.2f outstanding".format(state.totalOutstanding),
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Bold,
        )
        Text(
            text = "Settling a bill writes its remainder off as a company discount — no money arrives, " +
                "so it lands in the Daily Sales Report's Money Out as \"Discount / Bad Debt\", " +
                "separate from stock write-offs.",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

/**
 * The settle dialog: an amount (flagged when it exceeds the bill's outstanding),
 * a reason from [WriteOffReason], an optional note and a warning that there is no undo.
 */
@Composable
private fun SettleDialog(
    state: OutstandingBillsUiState,
    target: OutstandingBillRow,
    onEvent: (OutstandingBillsAction) -> Unit,
) {
    // A tap outside or a back press sends CancelSettle, the same action as Discard.
    AlertDialog(
        onDismissRequest = { onEvent(OutstandingBillsAction.CancelSettle) },
        title = { Text("Settle ${target.bill.invoiceNumber}") },
        text = {
            Column {
                // format binds only to the second literal, so a party name containing % is
                // concatenated as-is and never parsed as a format spec.
                Text(
                    "${target.partyName} — " + "₹%.2f still outstanding on this bill.".format(target.outstanding),
                    style = MaterialTheme.typography.bodyMedium,
                )
                Spacer(Modifier.height(12.dp))
                // The field's value is the raw string in settleAmount, while the error check uses
                // the parsed settleAmountValue. The 0.005 slack lets two-decimal rounding pass:
                // with 120.00 outstanding, 120.004 is accepted and 120.01 is flagged.
                DistroTextField(
                    value = state.settleAmount,
                    onValueChange = { onEvent(OutstandingBillsAction.UpdateSettleAmount(it)) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Amount") },
                    isError = state.settleAmountValue > target.outstanding + 0.005,
                    singleLine = true,
                )
                Spacer(Modifier.height(8.dp))
                // The open flag is kept here, not in the view model, so it resets to closed
                // whenever the dialog leaves composition.
                var reasonExpanded by remember { mutableStateOf(false) }
                // The label falls back to "Select a reason" while settleReason is null.
                EnumDropdownSelector(
                    options = WriteOffReason.entries,
                    selectedDisplayName = state.settleReason?.displayName ?: "Select a reason",
                    displayName = { it.displayName },
                    onSelected = { onEvent(OutstandingBillsAction.UpdateSettleReason(it)) },
                    expanded = reasonExpanded,
                    onExpandedChange = { reasonExpanded = it },
                    label = "Reason *",
                    modifier = Modifier.fillMaxWidth(),
                )
                Spacer(Modifier.height(8.dp))
                DistroTextField(
                    value = state.settleNote,
                    onValueChange = { onEvent(OutstandingBillsAction.UpdateSettleNote(it)) },
                    modifier = Modifier.fillMaxWidth(),
                    label = { Text("Note") },
                    placeholder = { Text("Optional") },
                )
                // The error text and its spacer appear only when settleError is non-null, so the
                // dialog does not reserve space for an absent error.
                state.settleError?.let { error ->
                    Spacer(Modifier.height(8.dp))
                    Text(error, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall)
                }
                Spacer(Modifier.height(8.dp))
                Text(
                    "The customer stops owing this amount and the business books it as an " +
                        "expense. There is no undo — record a fresh sales invoice if it was a mistake.",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        },
        confirmButton = {
            Button(
                onClick = { onEvent(OutstandingBillsAction.ConfirmSettle) },
                enabled = state.canSettle,
            ) {
                // While isSettling is true the label reads "Settling…"; whether the button is
                // enabled is decided solely by state.canSettle.
                Text(if (state.isSettling) "Settling…" else "WRITE OFF")
            }
        },
        dismissButton = {
            TextButton(onClick = { onEvent(OutstandingBillsAction.CancelSettle) }) { Text("Discard") }
        },
    )
}

/**
 * HeaderText has no ellipsis, so an over-long label is cut at one line rather than wrapping the
 * header taller.
 */
@Composable
private fun RowScope.HeaderText(text: String, weight: Float, align: TextAlign = TextAlign.Start) {
    Text(
        text = text,
        modifier = Modifier.weight(weight).padding(end = 4.dp),
        style = MaterialTheme.typography.labelSmall,
        fontWeight = FontWeight.SemiBold,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        textAlign = align,
        maxLines = 1,
    )
}

/**
 * CellText ellipsizes to a single line, so a long customer name or bill number cannot make one row
 * taller than the others.
 */
@Composable
private fun RowScope.CellText(
    text: String,
    weight: Float,
    fontWeight: FontWeight = FontWeight.Normal,
    textAlign: TextAlign = TextAlign.Start,
) {
    // The 4dp end padding matches HeaderText, which keeps the gutters between columns equal in the
    // header and in the rows.
    Text(
        text = text,
        modifier = Modifier.weight(weight).padding(end = 4.dp),
        style = MaterialTheme.typography.bodySmall,
        fontWeight = fontWeight,
        textAlign = textAlign,
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
    )
}

// Column widths (weights) of the seven data columns; they sum to 1.0.
private const val W_CUSTOMER = 0.22f
/**
 * Changing any of these weights shifts the header and the cells together, because both read the
 * same constants.
 */
private const val W_BILL = 0.15f
private const val W_DATE = 0.13f
private const val W_AGE = 0.09f
private const val W_TOTAL = 0.13f
private const val W_SETTLED = 0.13f
private const val W_OUTSTANDING = 0.15f
