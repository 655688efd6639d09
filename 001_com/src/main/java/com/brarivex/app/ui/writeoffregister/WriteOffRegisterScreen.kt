/*
 * Renders the write-off register from top to bottom: a filter bar, a column header, a scrolling
 * list of rows and a totals footer, all read from the view model's state. Every filter control
 * turns input into a WriteOffRegisterAction and passes it to viewModel.onEvent, so the screen
 * keeps no filter state of its own. One-shot messages come separately through the view model's
 * effect flow and are shown as snackbars. Header and rows size their columns from the same W_
 * weight constants, so the columns stay aligned.
 */
package com.brarivex.app.ui.writeoffregister

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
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
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.FilterChip
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.brarivex.app.contracts.enums.WriteOffReason
import com.brarivex.app.database.dao.WriteOffRegisterRow
import com.brarivex.app.ui.common.ChipFlowRow
import com.brarivex.app.ui.common.DateInputField
import com.brarivex.app.ui.common.ExportDropdownButton
import com.brarivex.app.ui.common.FILTER_DROPDOWN_WIDTH
import com.brarivex.app.ui.common.MultiSelectDropdownField
import com.brarivex.app.ui.common.RegisterDateUtils
import org.koin.compose.viewmodel.koinViewModel

// Label of the entry that clears the reason filter.
private val allReasonsText: @Composable () -> Unit = { Text("All") }

/**
 * Relative column widths used by both TableHeader and WriteOffRow. They add up to 1.00 (0.12 + 0.2
 * + 0.13 + 0.12 + 0.12 + 0.15 + 0.16), so adding a column means shrinking the others to keep the
 * same proportions.
 */
private const val W_DATE = 0.12f
private const val W_CUSTOMER = 0.2f
private const val W_BILL = 0.13f
private const val W_BILL_AMT = 0.12f
private const val W_WRITTEN = 0.12f
private const val W_REASON = 0.15f
private const val W_BY = 0.16f

@Composable
fun WriteOffRegisterScreen(
    viewModel: WriteOffRegisterViewModel = koinViewModel(),
) {
    // Collection pauses while the screen's lifecycle is below STARTED, so a backgrounded screen
    // does not recompose on state changes.
    val state by viewModel.state.collectAsStateWithLifecycle()
    // Remembered so the same host, and any snackbar it is showing, survives recomposition.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, so collection starts once when the screen enters composition and is not
    // restarted by state changes. showSnackbar suspends until the snackbar is dismissed, so each
    // later effect is handled only after the current one finishes.
    LaunchedEffect(Unit) {
        viewModel.effect.collect { effect ->
            when (effect) {
                is WriteOffRegisterEffect.ShowSnackbar -> snackbarHostState.showSnackbar(effect.message)
            }
        }
    }

    Scaffold(
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding),
        ) {
            // Every filter control reports through this single callback.
            FilterBar(state, viewModel::onEvent)
            HorizontalDivider()
            TableHeader()
            HorizontalDivider()
            // Weight 1f gives the list all the height left between header and footer, which keeps
            // the footer pinned at the bottom while the list scrolls.
            Box(
                modifier = Modifier.weight(1f),
                contentAlignment = Alignment.TopStart,
            ) {
                // The two messages separate "nothing in the date range" (allRows empty) from "the
                // reason or customer filters hid everything" (allRows non-empty but rows empty).
                if (state.rows.isEmpty()) {
                    Text(
                        text = if (state.allRows.isEmpty()) {
                            "No debt was written off in this period."
                        } else {
                            "No write-offs match these filters."
                        },
                        style = MaterialTheme.typography.bodyMedium,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                        modifier = Modifier.padding(16.dp),
                    )
                } else {
                    LazyColumn {
                        // Keying by id keeps each row's identity when filters change. Ids must be
                        // unique within rows, because LazyColumn rejects duplicate keys.
                        items(state.rows, key = { it.id }) { row -> WriteOffRow(row) }
                    }
                }
            }
            Footer(state)
        }
    }
}

@Composable
private fun FilterBar(
    state: WriteOffRegisterUiState,
    onEvent: (WriteOffRegisterAction) -> Unit,
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Text(
                "Write-offs",
                style = MaterialTheme.typography.titleMedium,
                fontWeight = FontWeight.Bold,
            )
            // The spacer and both date fields each take weight 1f, so they split the width left
            // after the title and export button equally into thirds.
            Spacer(Modifier.weight(1f))
            ExportDropdownButton { onEvent(WriteOffRegisterAction.Export(it)) }
            // The field gets both the raw typed text and the parsed date. Typing sends
            // UpdateFromDateText, while choosing from the picker sends PickFromDate with epoch
            // milliseconds.
            DateInputField(
                rawText = state.fromDateText,
                onRawTextChange = { onEvent(WriteOffRegisterAction.UpdateFromDateText(it)) },
                epochMillis = state.fromDate,
                onDatePicked = { onEvent(WriteOffRegisterAction.PickFromDate(it)) },
                label = "From",
                modifier = Modifier.weight(1f),
            )
            DateInputField(
                rawText = state.toDateText,
                onRawTextChange = { onEvent(WriteOffRegisterAction.UpdateToDateText(it)) },
                epochMillis = state.toDate,
                onDatePicked = { onEvent(WriteOffRegisterAction.PickToDate(it)) },
                label = "To",
                modifier = Modifier.weight(1f),
            )
        }
        Spacer(modifier = Modifier.height(6.dp))
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The options are state.filteredCustomers rather than the full list, and customers are
            // toggled by name string, not by id.
            MultiSelectDropdownField(
                label = "Customer",
                options = state.filteredCustomers,
                selected = state.selectedCustomers,
                searchQuery = state.customerSearchQuery,
                onSearchQueryChange = { onEvent(WriteOffRegisterAction.UpdateCustomerSearch(it)) },
                onToggle = { onEvent(WriteOffRegisterAction.ToggleCustomerFilter(it)) },
                onClear = { onEvent(WriteOffRegisterAction.ClearCustomerFilter) },
                modifier = Modifier.width(FILTER_DROPDOWN_WIDTH),
            )
            // Takes the rest of the row after the fixed-width customer dropdown, and wraps its
            // chips onto more lines when they do not fit.
            ChipFlowRow(modifier = Modifier.weight(1f)) {
                Text(
                    "Reason:",
                    style = MaterialTheme.typography.labelSmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
                // Selection is single-valued: this chip is on exactly when selectedReason is null,
                // and each reason chip is on only when it equals selectedReason.
                FilterChip(
                    selected = state.selectedReason == null,
                    onClick = {
                        onEvent(WriteOffRegisterAction.FilterByReason(null))
                    },
                    label = allReasonsText,
                )
                // One chip per WriteOffReason entry, in the enum's declaration order, so a new
                // enum value gets a chip with no change here.
                WriteOffReason.entries.forEach { reason ->
                    FilterChip(
                        selected = state.selectedReason == reason,
                        onClick = {
                            onEvent(WriteOffRegisterAction.FilterByReason(reason))
                        },
                        label = { Text(reason.displayName) },
                    )
                }
            }
        }
    }
}

@Composable
private fun TableHeader() {
    // Uses the same 0.4-alpha surfaceVariant tint as the footer.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f)
            )
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        HeaderText("Date", W_DATE)
        HeaderText("Customer", W_CUSTOMER)
        HeaderText("Bill No.", W_BILL)
        // End alignment here matches the End-aligned amount cells in WriteOffRow.
        HeaderText("Bill Amount", W_BILL_AMT, align = TextAlign.End)
        HeaderText("Written Off", W_WRITTEN, align = TextAlign.End)
        HeaderText("Reason", W_REASON)
        HeaderText("Recorded By", W_BY)
    }
}

@Composable
internal fun WriteOffRow(row: WriteOffRegisterRow) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 16.dp, vertical = 8.dp),
    ) {
        Row(
            verticalAlignment = Alignment.CenterVertically,
        ) {
            CellText(RegisterDateUtils.formatDate(row.timestamp), W_DATE)
            CellText(row.partyName, W_CUSTOMER)
            // A blank invoice number shows as a dash instead of an empty cell.
            CellText(
                row.invoiceNumber.ifBlank { "—" },
                W_BILL,
            )
            // String.format uses the device's default locale and no grouping flag, so 1234.5
            // renders as "₹1234.50" with that locale's decimal separator.
            CellText(
                String.format("₹%.2f", row.invoiceTotal),
                W_BILL_AMT,
                textAlign = TextAlign.End,
            )
            // The written-off amount, in the error color.
            CellText(
                String.format("₹%.2f", row.amount),
                W_WRITTEN,
                fontWeight = FontWeight.SemiBold,
                textAlign = TextAlign.End,
                color = MaterialTheme.colorScheme.error,
            )
            // A row with no recorded reason shows a dash.
            CellText(
                row.writeOffReason?.displayName ?: "—",
                W_REASON,
            )
            CellText(row.employeeName, W_BY)
        }
        // Notes, when present, go on their own line below the row.
        if (!row.notes.isNullOrBlank()) {
            Text(
                text = "↳ ${row.notes}",
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                modifier = Modifier.padding(start = 8.dp, top = 2.dp),
            )
        }
    }
}

@Composable
private fun ColumnScope.Footer(state: WriteOffRegisterUiState) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(
                MaterialTheme.colorScheme.surfaceVariant.copy(alpha = 0.4f)
            )
            .padding(horizontal = 16.dp, vertical = 10.dp),
    ) {
        // The count follows the rows currently shown, so it shrinks as filters narrow the list.
        val count = state.rows.size
        // Plural suffix: a count of 1 gives "1 write-off", while 0 or 3 give "0 write-offs" or "3
        // write-offs".
        Text(
            text = "$count write-off${if (count == 1) "" else "s"} — ${
                String.format("₹%.2f", state.total)
            } forgiven",
            style = MaterialTheme.typography.bodyMedium,
            fontWeight = FontWeight.Bold,
        )
        // Written-off totals per reason.
        if (state.breakdown.isNotEmpty()) {
            // Each breakdown element is destructured into a reason and an amount, then joined with
            // " · ", giving for example "<reason> ₹250.00 · <reason> ₹40.00".
            Text(
                text = state.breakdown.joinToString(" · ") { (reason, amount) ->
                    "${reason.displayName} ${String.format("₹%.2f", amount)}"
                },
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // Shown only when more than one operator recorded write-offs.
        if (state.byOperator.size > 1) {
            // With a single operator, the "Recorded By" column already says who recorded
            // everything, so this line would add nothing.
            Text(
                text = "By: " + state.byOperator.joinToString(" · ") { (name, amount) ->
                    "$name ${String.format("₹%.2f", amount)}"
                },
                style = MaterialTheme.typography.labelSmall,
                color = MaterialTheme.colorScheme.onSurfaceVariant,
            )
        }
        // This explanatory note is always shown, whatever the filters or data.
        Text(
            text = "Money the customer stopped owing without paying it. " +
                "Not a stock write-off — that is goods that left the building, " +
                "and it has its own register under Stock.",
            style = MaterialTheme.typography.labelSmall,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
        )
    }
}

@Composable
private fun RowScope.HeaderText(
    text: String,
    weight: Float,
    align: TextAlign = TextAlign.Start,
) {
    // Header labels are capped at one line with no ellipsis, so a label wider than its column is
    // clipped.
    Text(
        text = text,
        style = MaterialTheme.typography.labelSmall,
        color = MaterialTheme.colorScheme.onSurfaceVariant,
        fontWeight = FontWeight.SemiBold,
        textAlign = align,
        maxLines = 1,
        modifier = Modifier
            .weight(weight)
            .padding(end = 4.dp),
    )
}

@Composable
private fun RowScope.CellText(
    text: String,
    weight: Float,
    fontWeight: FontWeight = FontWeight.Normal,
    textAlign: TextAlign = TextAlign.Start,
    color: Color = MaterialTheme.colorScheme.onSurface,
) {
    // Cells are capped at one line and end in an ellipsis, so a long customer name or note-free
    // row keeps a fixed height. The default color is read from MaterialTheme at the call site,
    // which the @Composable context allows.
    Text(
        text = text,
        style = MaterialTheme.typography.bodySmall,
        fontWeight = fontWeight,
        textAlign = textAlign,
        color = color,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
        modifier = Modifier
            .weight(weight)
            .padding(end = 4.dp),
    )
}
